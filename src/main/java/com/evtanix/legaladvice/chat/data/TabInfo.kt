/*
 * Holds a tab title and its content, and parcels them as two nullable strings.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TabInfo(
    val tab_title: String?,
    val tab_content: String?
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        // Title is written first and content second. createFromParcel reads them positionally in
        // that order, so swapping either side swaps the fields.
        out.writeString(tab_title)
        out.writeString(tab_content)

    }

    companion object CREATOR : Parcelable.Creator<TabInfo> {
        override fun createFromParcel(parcel: Parcel): TabInfo {
            return TabInfo(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TabInfo?> {
            return arrayOfNulls(size)
        }
    }
}
