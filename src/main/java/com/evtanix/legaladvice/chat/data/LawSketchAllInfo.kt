/*
 * Bundles a LawSketchInfo with a type number and a sketch id, and makes the three fields
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so changing one side without the other misreads every later field.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LawSketchAllInfo(
        val info: LawSketchInfo?,
        val type: Int?,
        val sketchId: String?
) : Parcelable {
    /**
     * Each nullable field is preceded by a presence flag: a type of 3 is stored as the ints 1 then
     * 3, and a null type as a single 0.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else LawSketchInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            info.writeToParcel(parcel, flags)
        }
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        parcel.writeString(sketchId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LawSketchAllInfo> {
        override fun createFromParcel(parcel: Parcel): LawSketchAllInfo {
            return LawSketchAllInfo(parcel)
        }

        override fun newArray(size: Int): Array<LawSketchAllInfo?> {
            return arrayOfNulls(size)
        }
    }


}
