/*
 * Gson type token capturing a List of MsgCardAboutLaw, used to parse reference items into law
 * cards.
 */
package com.evtanix.legaladvice.view.adapter.message;

import com.google.gson.reflect.TypeToken;
import com.evtanix.legaladvice.chat.data.MsgCardAboutLaw;

import java.util.List;

public final class LawInfoListTypeToken extends TypeToken<List<? extends MsgCardAboutLaw>> {
    LawInfoListTypeToken() {}
}
