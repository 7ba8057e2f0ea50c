/*
 * Holds a document function entry as a Parcelable with four nullable strings. writeToParcel writes
 * them and the Parcel constructor reads them back in the same order: title, icon, content, type.
 */
package com.evtanix.legaladvice.chat.data.function

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DocumentFunctionData(
    val title: String?,
    val icon: String?,
    val content: String?,
    val type: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Swapping two writes here without matching the constructor exchanges those fields on read,
     * with no error.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(title)
        writeString(icon)
        writeString(content)
        writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentFunctionData> {
        override fun createFromParcel(parcel: Parcel): DocumentFunctionData {
            return DocumentFunctionData(parcel)
        }

        override fun newArray(size: Int): Array<DocumentFunctionData?> {
            return arrayOfNulls(size)
        }
    }
}
