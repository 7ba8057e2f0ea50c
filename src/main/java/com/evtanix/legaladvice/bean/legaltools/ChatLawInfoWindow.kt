package com.evtanix.legaladvice.bean.legaltools

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evtanix.legaladvice.bean.Tag

/**
 * 依据了解卡片的实体类
 */
@Keep
data class ChatLawInfoWindow(
    @SerializedName("law_id")
    val lawId: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("sub_title")
    val subTitle: String?,
    @SerializedName("effect_date")
    val effectDate: String?,
    @SerializedName("pub_date")
    val pubDate: String?,
    @SerializedName("formulating_authority")
    val formulatingAuthority: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("tags")
    val tags: List<Tag>?,
)
