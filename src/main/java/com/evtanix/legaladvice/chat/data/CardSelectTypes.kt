/*
 * Wraps one nullable content string and implements Parcelable by hand, so it can be passed through
 * an Android Parcel.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class CardSelectTypes(
    val content: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardSelectTypes> {
            // Reads back the single string that writeToParcel writes; both sides must keep the
            // same field order.
            override fun createFromParcel(parcel: Parcel) = CardSelectTypes(parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<CardSelectTypes>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(content)
    }
}
