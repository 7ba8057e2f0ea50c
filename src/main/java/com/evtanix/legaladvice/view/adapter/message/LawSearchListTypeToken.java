/*
 * Gson type token capturing a List of MsgCardAboutLawSearch, used to parse web reference items
 * into search cards.
 */
package com.evtanix.legaladvice.view.adapter.message;

import com.google.gson.reflect.TypeToken;
import com.evtanix.legaladvice.chat.data.MsgCardAboutLawSearch;

import java.util.List;

public final class LawSearchListTypeToken extends TypeToken<List<? extends MsgCardAboutLawSearch>> {
    LawSearchListTypeToken() {}
}
