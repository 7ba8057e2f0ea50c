/*
 * Holds a tag name plus its background and font colour strings, and parcels them as three nullable
 * strings in declaration order.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TagInfo(
    val tag_name: String?,
    val tag_background_color: String?,
    val tag_font_color: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order is name, background colour, font colour. It must match the three readString
        // calls in createFromParcel, because Parcel stores no field names.
        out.writeString(tag_name)
        out.writeString(tag_background_color)
        out.writeString(tag_font_color)
    }

    companion object CREATOR : Parcelable.Creator<TagInfo> {
        override fun createFromParcel(parcel: Parcel): TagInfo {
            return TagInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array filled with nulls, as Parcelable array creation expects. For example,
         * size 3 gives three null slots.
         */
        override fun newArray(size: Int): Array<TagInfo?> {
            return arrayOfNulls(size)
        }
    }
}
