/*
 * Holds one court-case reference card and flattens it into a Parcel so it can be passed between
 * Android components. writeToParcel and CREATOR.createFromParcel must use the same field order, so
 * adding or reordering a field means changing both.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.evtanix.legaladvice.bean.Tag

@Keep
data class MsgCardAboutCase(
    val case_title: String?,
    val tags: List<Tag>?,
    val case_no: String?,
    val court: String?,
    val judge_date: String?,
    val judge_reason: String?,
    val case_fact: String?,
    val judge_result: String?,
    val scheme_url: String?,
    var showBtmLine: Boolean? = false
) : BaseAboutReferData(), Parcelable {
    /**
     * Type key that separates this card from the LAW_INFO and WEB_INFO cards.
     */
    override fun getType(): String = "CASE_INFO"

    companion object CREATOR : Parcelable.Creator<MsgCardAboutCase> {
        override fun createFromParcel(parcel: Parcel): MsgCardAboutCase {
            // Arguments are read in constructor order; nullable tags and showBtmLine are each
            // prefixed by a presence int, 0 meaning null, so null tags cost one int while two tags
            // read as 1, 2, then two Tag records.
            return MsgCardAboutCase(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<Tag>(size).apply { repeat(size) { add(Tag.CREATOR.createFromParcel(parcel)) } } },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MsgCardAboutCase?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(case_title)
        parcel.let { p ->
            tags?.let {
                p.writeInt(1)
                p.writeInt(it.size)
                it.forEach { it.writeToParcel(p, flags) }
            } ?:p.writeInt(0)
        }

        parcel.writeString(case_no)
        parcel.writeString(court)
        parcel.writeString(judge_date)
        parcel.writeString(judge_reason)
        parcel.writeString(case_fact)
        parcel.writeString(judge_result)
        parcel.writeString(scheme_url)
        // So true is written as 1, 1, false as 1, 0 and null as a single 0.
        parcel.let {p ->
            showBtmLine?.let {
                p.writeInt(1)
                p.writeInt(if (it) 1 else 0)
            } ?:p.writeInt(0)
        }
    }


}
