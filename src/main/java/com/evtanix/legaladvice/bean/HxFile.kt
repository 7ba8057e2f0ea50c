/*
 * Describes a file by name, size, type, URL, id, icon and scene, all optional and defaulting to
 * null, so any subset can be built; only scene can be reassigned.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class HxFile(
    val file_name: String? = null,
    val file_size: Long? = null,
    val file_type: String? = null,
    val file_url: String? = null,
    val file_id: String? = null,
    val icon: String? = null,
    var scene: String? = null
) {
    /**
     * The text lists every field except scene, and a null field prints as null.
     */
    override fun toString(): String {
        return "HxFile(file_name='$file_name', file_size=$file_size, file_type='$file_type' file_id='$file_id', file_url='$file_url, file_logo='$icon')"
    }
}
