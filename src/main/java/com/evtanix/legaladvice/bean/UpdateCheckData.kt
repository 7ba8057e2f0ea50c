/*
 * Holds an update check result with its version, download URL, message and force flag.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class UpdateCheckData(
    val examine: String,
    val download_url: String,
    val update_msg: String,
    val force_update: Int,
    val version: String
) {
    /**
     * 是否是强制升级的逻辑
     */
    fun isForceUpdate(): Boolean {
        // Only exactly 1 counts as forced, so 0 or 2 return false.
        return force_update == 1
    }
}
