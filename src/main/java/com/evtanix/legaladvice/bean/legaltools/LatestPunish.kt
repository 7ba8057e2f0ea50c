/*
 * Holds one punishment record read from JSON. punishFileName reads the punish_file_num key, and
 * publishTime arrives as a Long.
 */
package com.evtanix.legaladvice.bean.legaltools

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LatestPunish(
    @SerializedName("punish_id") val punishId: String?,
    @SerializedName("punish_org") val punishOrg: String?,
    @SerializedName("publish_time") val publishTime: Long?,
    @SerializedName("title") val title: String?,
    @SerializedName("punish_file_num") val punishFileName: String?,
    @SerializedName("detail_url") val detailUrl: String?
)
