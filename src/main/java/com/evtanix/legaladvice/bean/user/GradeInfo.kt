/*
 * Describes a grade with its benefit lists, expiry fields and button and detail text; desc, grade
 * and both expiry strings have defaults, so they can be omitted.
 */
package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

@Keep
data class GradeInfo (
    val desc: String ?= "",
    val grade:String ?= "",
    val benefit: List<GradeBenefit>?,
    val benefit_show: List<GradeBenefit>?,
    val expired_day: String ?= "",
    val expired_at: String ?= "",
    val btn_active: String?,
    val detail: String?,
)
