package com.evtanix.legaladvice.view.adapter.message;

import com.google.gson.reflect.TypeToken;
import com.evtanix.legaladvice.chat.data.MsgCardCaseInfoAnswerRefer;
import com.evtanix.legaladvice.chat.data.MsgCardLawInfoAnswerRefer;

import java.util.List;

/**
 * Carries the generic list type for Gson so refer items deserialize as that class, not as maps.
 */
public final class ReferListTypeToken extends TypeToken<List<? extends MsgCardCaseInfoAnswerRefer>> {
    ReferListTypeToken() {
    }

    /**
     * Gson type token that carries the generic List type of law refer items through erasure when stream
     * refer items are converted.
     */
    public static final class Law extends TypeToken<List<? extends MsgCardLawInfoAnswerRefer>> {
        Law() {
        }
    }
}
