/*
 * Pairs a nullable HxFile with a non-null Boolean isSuccess flag, kept by @Keep.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class UploadFileBack(val data: HxFile?, val isSuccess: Boolean)
