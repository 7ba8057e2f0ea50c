/*
 * Holds a title and an optional list of CardSelectTypes and flattens them into a Parcel.
 * createFromParcel must read the fields in exactly the order writeToParcel wrote them.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SelectContent(
    val title: String?,
    val items : List<CardSelectTypes>?,
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(title)
        // A 1/0 flag goes before the list so that a null list and an empty list stay distinct. For
        // example, two items write 1, then 2, then each item's own writeToParcel output.
        if (items != null) {
            out.writeInt(1);
            out.writeInt(items.size);
            items.forEach { it.writeToParcel(out, flags) }
        } else {
            out.writeInt(0);
        }




    }

    companion object CREATOR : Parcelable.Creator<SelectContent> {
        override fun createFromParcel(parcel: Parcel): SelectContent {

            val title = parcel.readString()
            // Reads in the same order it was written: title, flag, then size. A flag of 0 yields
            // null items and reads no size.
            val items = if (parcel.readInt()==0) null else {
                var size = parcel.readInt();
                val  realList = ArrayList<CardSelectTypes>(size)
                for (i in 0..size-1) {
                    realList.add(CardSelectTypes.CREATOR.createFromParcel(parcel))
                }
                realList

            }

            return SelectContent(
               title,
               items
            )
        }

        override fun newArray(size: Int): Array<SelectContent?> {
            return arrayOfNulls(size)
        }
    }
}
