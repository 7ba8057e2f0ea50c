/*
 * Gson type token capturing List<JudicialCase>, so a cached case list can be read back with its
 * element type.
 */
package com.evtanix.legaladvice.presenter.legaltools;

import com.google.gson.reflect.TypeToken;
import com.evtanix.legaladvice.bean.legaltools.JudicialCase;

import java.util.List;

public final class JudicialCaseListToken extends TypeToken<List<JudicialCase>> {
    JudicialCaseListToken() {
    }
}
