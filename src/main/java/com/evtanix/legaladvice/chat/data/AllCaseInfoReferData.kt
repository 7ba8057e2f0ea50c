/*
 * Holds the cited and uncited similar-case cards and turns both lists into a Parcel and back. Each
 * list is written as a presence flag, a count, then every card through its own writeToParcel. The
 * parcel constructor reads that same layout back using MsgCardAboutCase.CREATOR, so the two sides
 * must stay in step.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AllCaseInfoReferData( // 关于类案的引用数据
    val refer_list: List<MsgCardAboutCase>? /*引用类案列表*/,
    val unrefer_list: List<MsgCardAboutCase>? /*未引用类案列表*/,
): Parcelable {
    /**
     * Reads refer_list and then unrefer_list, the order they were written. A flag of 0 gives null,
     * while flag 1 with count 0 gives an empty list, so null and empty survive the round trip as
     * different values.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            val arrayList = arrayListOf<MsgCardAboutCase>()
            for (i in 0 until size) {
                arrayList.add(MsgCardAboutCase.CREATOR.createFromParcel(parcel))
            }
            arrayList
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            val arrayList = arrayListOf<MsgCardAboutCase>()
            for (i in 0 until size) {
                arrayList.add(MsgCardAboutCase.CREATOR.createFromParcel(parcel))
            }
            arrayList
        }) {
    }

    /**
     * With refer_list holding two cards and unrefer_list null, this writes 1, 2, card, card, 0.
     * Cards carry no null marker of their own, so every element is written in full.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (refer_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(refer_list.size)
            refer_list.forEach { it.writeToParcel(parcel, flags) }
        }
        if (unrefer_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(unrefer_list.size)
            unrefer_list.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AllCaseInfoReferData> {
        override fun createFromParcel(parcel: Parcel): AllCaseInfoReferData {
            return AllCaseInfoReferData(parcel)
        }

        override fun newArray(size: Int): Array<AllCaseInfoReferData?> {
            return arrayOfNulls(size)
        }
    }
}
