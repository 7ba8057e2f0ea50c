/*
 * Holds one law or regulation record read from JSON. Unlike JudicialCase, its dates effect_date
 * and pub_date arrive as strings rather than Long values.
 */
package com.evtanix.legaladvice.bean.legaltools

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evtanix.legaladvice.bean.Tag

/**
 * Gson fills hitWordList and judge-style Any fields by JSON type, so its elements may be strings,
 * numbers (as Double) or maps, depending on the payload.
 */
@Keep
data class LawsRegulations(
    @SerializedName("desc") val desc: String?,
    @SerializedName("detail_url") val detailUrl: String?,
    @SerializedName("doc_number") val docNumber: String?,
    @SerializedName("effect_date") val effectDate: String?,
    @SerializedName("formulating_authority") val formulatingAuthority: String?,
    @SerializedName("hit_number") val hitNumber: Int?,
    @SerializedName("hit_word_list") val hitWordList: List<Any>?,
    @SerializedName("law_content") val lawContent: String?,
    @SerializedName("law_id") val lawId: String?,
    @SerializedName("law_status") val lawStatus: String?,
    @SerializedName("law_title") val lawTitle: String?,
    @SerializedName("legal_character") val legalCharacter: String?,
    @SerializedName("pub_date") val pubDate: String?,
    @SerializedName("tags") val tags: List<Tag>?
)
