/*
 * Holds one statute reference card, with its tags and a list of article entries, and flattens it
 * into a Parcel for passing between components. The write order in writeToParcel must match the
 * read order in createFromParcel exactly, and the nested lists hand each element to Tag and
 * MsgCardAboutLawContent, whose own reads and writes must agree too.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.evtanix.legaladvice.bean.Tag

@Keep
data class MsgCardAboutLaw(
    val title: String?,
    val tags: List<Tag>?,
    val legal_character: String?,
    val formulating_authority: String?,
    val effect_date: String?,
    val law_items: List<MsgCardAboutLawContent>?,
    val scheme_url: String?,
    var showBtmLine: Boolean? = false
) : BaseAboutReferData(), Parcelable {

    /**
     * Type key that separates statute cards from CASE_INFO and WEB_INFO cards.
     */
    override fun getType() = "LAW_INFO"

    companion object CREATOR : Parcelable.Creator<MsgCardAboutLaw> {
        override fun createFromParcel(parcel: Parcel): MsgCardAboutLaw {
            // Each nullable list is read as a presence int (0 for null), then a size, then that
            // many records; an empty non-null list arrives as 1, 0 and becomes an empty ArrayList,
            // not null.
            return MsgCardAboutLaw(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<Tag>(size).apply { repeat(size) { add(Tag.CREATOR.createFromParcel(parcel)) } } },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<MsgCardAboutLawContent>(size).apply { repeat(size) { add(MsgCardAboutLawContent.CREATOR.createFromParcel(parcel)) } } },
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MsgCardAboutLaw?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.let { p ->
            tags?.let {
                p.writeInt(1)
                p.writeInt(it.size)
                it.forEach { it.writeToParcel(p, flags) }
            } ?:p.writeInt(0)
        }
        parcel.writeString(legal_character)
        parcel.writeString(formulating_authority)
        parcel.writeString(effect_date)
        // law_items sits between effect_date and scheme_url here, matching its place in
        // createFromParcel.
        parcel.let {p ->
            law_items?.let {
                p.writeInt(1)
                p.writeInt(it.size)
                it.forEach { it.writeToParcel(p, flags) }
            } ?:p.writeInt(0)
        }
        parcel.writeString(scheme_url)
        // Because showBtmLine is a constructor var, changing it also changes this data class's
        // equals and hashCode.
        parcel.let {p ->
            showBtmLine?.let {
                p.writeInt(1)
                p.writeInt(if (it) 1 else 0)
            } ?:p.writeInt(0)
        }
    }
}
