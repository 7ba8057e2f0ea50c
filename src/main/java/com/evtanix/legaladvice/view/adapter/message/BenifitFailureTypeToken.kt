/*
 * Gives Gson the generic type BaseData<BenifitFailure>, used to parse download 403 error bodies.
 */
package com.evtanix.legaladvice.view.adapter.message

import com.google.gson.reflect.TypeToken
import com.evtanix.legaladvice.bean.BaseData
import com.evtanix.legaladvice.bean.BenifitFailure

internal class BenifitFailureTypeToken : TypeToken<BaseData<BenifitFailure>>()
