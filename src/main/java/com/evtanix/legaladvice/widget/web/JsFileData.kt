/*
 * Wraps one required HxFile, with @Keep preserving the class and field names.
 */
package com.evtanix.legaladvice.widget.web

import androidx.annotation.Keep
import com.evtanix.legaladvice.bean.HxFile

@Keep
data class JsFileData(val file: HxFile)
