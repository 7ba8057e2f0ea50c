/*
 * Holds a list of per-item display settings and a new-user flag, with the new_user JSON key mapped
 * by Gson.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserShowConfig(
    val list: List<UserShowConfigInfo>?,
    @SerializedName("new_user")
    val newUser: Boolean?
)
