/*
 * Carries one required type string, kept unrenamed by @Keep during shrinking.
 */
package com.evtanix.legaladvice.widget.web

import androidx.annotation.Keep

@Keep
data class GoBackType(val type: String)
