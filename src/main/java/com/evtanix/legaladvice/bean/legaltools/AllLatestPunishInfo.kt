/*
 * Pairs a total count with a list of LatestPunish entries, and either one may be null.
 */
package com.evtanix.legaladvice.bean.legaltools

import androidx.annotation.Keep

@Keep
data class AllLatestPunishInfo(
    val total: Long?,
    val list: List<LatestPunish>?
)
