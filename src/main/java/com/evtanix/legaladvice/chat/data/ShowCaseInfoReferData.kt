/*
 * Carries a titled list of case cards plus refer and unrefer counts, which default to 0.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class ShowCaseInfoReferData(
    val title: String?,
    val datas: List<MsgCardAboutCase>?,
    val referCounts: Int? = 0,
    val unreferCounts: Int? = 0,

    )
