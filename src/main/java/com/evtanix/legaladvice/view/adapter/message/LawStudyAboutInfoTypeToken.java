/*
 * Gson type token capturing a List of MsgCardLawStudyAboutInfo, used to turn streamed reference
 * items into typed reference sections.
 */
package com.evtanix.legaladvice.view.adapter.message;

import com.google.gson.reflect.TypeToken;
import com.evtanix.legaladvice.chat.data.MsgCardLawStudyAboutInfo;

import java.util.List;

public final class LawStudyAboutInfoTypeToken extends TypeToken<List<? extends MsgCardLawStudyAboutInfo>> {
    LawStudyAboutInfoTypeToken() {}
}
