/*
 * Holds one judicial case record that Gson reads from JSON. Each property is bound to its
 * snake_case key through @SerializedName.
 */
package com.evtanix.legaladvice.bean.legaltools

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evtanix.legaladvice.bean.Tag

@Keep
data class JudicialCase(
    @SerializedName("case_fact") val caseFact: String?,
    @SerializedName("case_id") val caseId: String?,
    @SerializedName("case_no") val caseNo: String?,
    @SerializedName("detail_url") val detailUrl: String?,
    @SerializedName("case_title") val caseTitle: String?,
    @SerializedName("court") val court: String?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("hit_word_list") val hitWordList: List<Any>?,
    @SerializedName("judge_date") val judgeDate: Long?,
    @SerializedName("judge_reason") val judgeReason: Any?,
    @SerializedName("judge_result") val judgeResult: String?,
    @SerializedName("lawsuit_type") val lawsuitType: String?,
    @SerializedName("plaintext") val plaintext: String?,
    @SerializedName("tags") val tags: List<Tag>?
)
