/*
 * Holds one nullable popN count, and @Keep stops code shrinking from renaming it.
 */
package com.evtanix.legaladvice.widget.web

import androidx.annotation.Keep

@Keep
data class CloseWebPop(val popN: Int?)
