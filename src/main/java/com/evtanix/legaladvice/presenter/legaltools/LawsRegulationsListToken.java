/*
 * Gson type token capturing List<LawsRegulations>, so the cached law list can be read back with
 * its element type.
 */
package com.evtanix.legaladvice.presenter.legaltools;

import com.google.gson.reflect.TypeToken;
import com.evtanix.legaladvice.bean.legaltools.LawsRegulations;

import java.util.List;

public final class LawsRegulationsListToken extends TypeToken<List<LawsRegulations>> {
    LawsRegulationsListToken() {
    }
}
