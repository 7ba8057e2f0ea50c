/*
 * Carries one cited reference of a chat answer as a Parcelable. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must use the same field order, so any field change has to
 * be made in both places.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 结果引用参考
 */
@Keep
data class WebInfoReferData(
    val content: String?,
    val icon: String?,
    val id: Int?,
    val is_refer: Boolean,
    val publish_source: String?,
    val publish_time: String?,
    val refer: String?,
    val source: String?,
    var title: String?,
    val scheme_url: String?,
    var showBtmLine: Boolean? = false
) : Parcelable {
    // Nullable values are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }

    /**
     * If this order differs from the constructor's, every later read lands on the wrong field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(content)
        writeString(icon)
        // For example, id = 7 is written as 1 then 7, while a null id is written as a lone 0.
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id)
        }
        // is_refer is non-null, so it takes one int with no presence flag.
        writeInt(if (is_refer) 1 else 0)
        writeString(publish_source)
        writeString(publish_time)
        writeString(refer)
        writeString(source)
        writeString(title)
        writeString(scheme_url)
        // The local copy lets the var be smart-cast after the null check.
        val btmLine = showBtmLine
        if (btmLine == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (btmLine) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WebInfoReferData> {
        override fun createFromParcel(parcel: Parcel): WebInfoReferData {
            return WebInfoReferData(parcel)
        }

        override fun newArray(size: Int): Array<WebInfoReferData?> {
            return arrayOfNulls(size)
        }
    }


}
