package com.evtanix.legaladvice.view.adapter.message;

import com.google.gson.reflect.TypeToken;
import com.evtanix.legaladvice.chat.data.MsgCardLawInfoAnswerRefer;

import java.util.List;

/**
 * Gson type token that carries the generic List type of refer items through erasure when stream
 * refer items are converted.
 */
public final class ReferListTypeToken extends TypeToken<List<? extends MsgCardLawInfoAnswerRefer>>{
    ReferListTypeToken() {}
}
