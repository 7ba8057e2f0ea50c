/*
 * Carries a nullable file name and URL as a Parcelable, writing both strings in one fixed order
 * that CREATOR reads back in that same order.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CardFileDownload(
    val file_name: String?,
    val file_url: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order must match the read order in createFromParcel, or the name and URL would
     * swap when the object is rebuilt.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(file_name)
        dest.writeString(file_url)
    }

    companion object CREATOR : Parcelable.Creator<CardFileDownload> {
        override fun createFromParcel(parcel: Parcel): CardFileDownload {
            return CardFileDownload(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CardFileDownload?> {
            return arrayOfNulls(size)
        }
    }

}
