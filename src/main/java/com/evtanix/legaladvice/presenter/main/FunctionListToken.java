/*
 * Gives Gson the generic type List<FunctionData>, which it needs to read the cached function list
 * back from preferences.
 */
package com.evtanix.legaladvice.presenter.main;

import com.google.gson.reflect.TypeToken;
import com.evtanix.legaladvice.chat.data.function.FunctionData;

import java.util.List;

public final class FunctionListToken extends TypeToken<List<FunctionData>> {
   FunctionListToken() {
   }
}
