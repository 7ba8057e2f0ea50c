/*
 * Holds the cited and uncited law cards and moves both lists through a Parcel. Each list is stored
 * as a 0/1 presence flag, then for 1 a count followed by each card's own parcel data. The
 * constructor mirrors writeToParcel step by step, and CREATOR calls that constructor.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AllLawsInfoReferData( // 关于法规的引用数据
    val refer_list: List<MsgCardAboutLaw>? /*引用法规列表*/,
    val unrefer_list: List<MsgCardAboutLaw>? /*未引用法规列表*/,
): Parcelable {
    /**
     * For each list, the flag is read first and the count only when the flag is 1. Exactly count
     * cards are then read through MsgCardAboutLaw.CREATOR, so a wrong count would shift every
     * later read.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            val arrayList = arrayListOf<MsgCardAboutLaw>()
            val size = parcel.readInt()
            for (i in 0 until size) {
                arrayList.add(MsgCardAboutLaw.CREATOR.createFromParcel(parcel))
            }
            arrayList
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            val arrayList = arrayListOf<MsgCardAboutLaw>()
            val size = parcel.readInt()
            for (i in 0 until size) {
                arrayList.add(MsgCardAboutLaw.CREATOR.createFromParcel(parcel))
            }
            arrayList
        }) {
    }

    /**
     * If refer_list is empty and unrefer_list has one card, this writes 1, 0, 1, 1, card. The list
     * order here must match the constructor.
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

    companion object CREATOR : Parcelable.Creator<AllLawsInfoReferData> {
        override fun createFromParcel(parcel: Parcel): AllLawsInfoReferData {
            return AllLawsInfoReferData(parcel)
        }

        override fun newArray(size: Int): Array<AllLawsInfoReferData?> {
            return arrayOfNulls(size)
        }
    }
}
