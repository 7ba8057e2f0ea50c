/*
 * Gives Gson the generic type BaseData<MsgDownLoadInfo>, used to parse download-info success
 * responses.
 */
package com.evtanix.legaladvice.view.adapter.message

import com.google.gson.reflect.TypeToken
import com.evtanix.legaladvice.bean.BaseData
import com.evtanix.legaladvice.bean.MsgDownLoadInfo

internal class DownloadInfoTypeToken : TypeToken<BaseData<MsgDownLoadInfo>>()
