/*
 * Plain holder for a title, content text, icon and scheme_url, all nullable.
 */
package com.evtanix.legaladvice.bean.user

import androidx.annotation.Keep

@Keep
data class MineFuction(
    val title: String?,
    val content: String?,
    val icon: String?,
    val scheme_url: String?,
)
