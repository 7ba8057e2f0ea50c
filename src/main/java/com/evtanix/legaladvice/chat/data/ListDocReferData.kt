/*
 * Wraps a nullable list of DocReferData under the single field datas.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class ListDocReferData(
        val datas : List<DocReferData>?
)
