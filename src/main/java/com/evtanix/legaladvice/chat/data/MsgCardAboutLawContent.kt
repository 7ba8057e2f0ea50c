/*
 * Holds one article entry of a statute card, an item label and its text, and parcels both as
 * nullable strings. createFromParcel reads them in the order writeToParcel writes them, which
 * MsgCardAboutLaw relies on when it parcels its law_items list.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class MsgCardAboutLawContent(
    val item: String?,
    val item_content : String?
): Parcelable {
    companion object CREATOR : Parcelable.Creator<MsgCardAboutLawContent> {
        override fun createFromParcel(parcel: Parcel): MsgCardAboutLawContent {
            return MsgCardAboutLawContent(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MsgCardAboutLawContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(item)
        parcel.writeString(item_content)
    }


}
