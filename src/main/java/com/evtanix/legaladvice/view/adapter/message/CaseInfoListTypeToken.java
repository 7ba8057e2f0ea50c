/*
 * Gson type token capturing a List of MsgCardAboutCase, used to parse reference items into case
 * cards.
 */
package com.evtanix.legaladvice.view.adapter.message;

import com.google.gson.reflect.TypeToken;
import com.evtanix.legaladvice.chat.data.MsgCardAboutCase;

import java.util.List;

public final class CaseInfoListTypeToken extends TypeToken<List<? extends MsgCardAboutCase>> {
    CaseInfoListTypeToken() {}
}
