/*
 * Bundles a list of document function entries under one group title.
 */
package com.evtanix.legaladvice.chat.data.function

import androidx.annotation.Keep

@Keep
data class GroupedDocDocument(
    val groupTitle: String,
    val documentItems: List<DocumentFunctionData>
)
