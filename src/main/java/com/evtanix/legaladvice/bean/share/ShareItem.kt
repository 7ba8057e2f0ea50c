/*
 * Holds one share option's code, title and image resource id, and writes it to and reads it from a
 * Parcel.
 */
package com.evtanix.legaladvice.bean.share

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ShareItem(var shareCode: Int, var shareTitle: String, var shareImgRes: Int) :
    Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(shareCode)
        out.writeString(shareTitle)
        out.writeInt(shareImgRes)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareItem> {
        /**
         * Reads the fields in the same order writeToParcel writes them; a null title throws
         * because of the non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel): ShareItem {
            return ShareItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ShareItem?> {
            return arrayOfNulls(size)
        }
    }
}
