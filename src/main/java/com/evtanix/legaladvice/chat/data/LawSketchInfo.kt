/*
 * Describes a law sketch by its tags, titles, description, content, tabs and scheme link, and
 * makes it Parcelable. writeToParcel and the Parcel constructor must follow one field order. Each
 * nullable list is written as a 0/1 presence flag, then its size, then every item through that
 * item's own writeToParcel. The strings are written directly.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LawSketchInfo(
        val tags: List<TagInfo>?,
        val title: String?,
        val sub_title: String?,
        val desc: String?,
        val content: String?,
        val tab_list: List<TabInfo>?,
        val scheme_url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else arrayListOf<TagInfo>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    TagInfo.CREATOR.createFromParcel(parcel)?.run {
                        add(this)
                    }
                }
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else arrayListOf<TabInfo>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    TabInfo.CREATOR.createFromParcel(parcel)?.run {
                        add(this)
                    }
                }
            },
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (tags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count goes before the items so the reader knows how many records to consume
            // before reaching title; for example, two tags are written as 1, 2, item, item.
            parcel.writeInt(tags.size)
            tags.forEach { item->
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(title)
        parcel.writeString(sub_title)
        parcel.writeString(desc)
        parcel.writeString(content)
        if (tab_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tab_list.size)
            tab_list.forEach { item->
                item.writeToParcel(parcel, flags)
            }
        }
        // scheme_url is written last, matching the constructor's final readString.
        parcel.writeString(scheme_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LawSketchInfo> {
        override fun createFromParcel(parcel: Parcel): LawSketchInfo {
            return LawSketchInfo(parcel)
        }

        override fun newArray(size: Int): Array<LawSketchInfo?> {
            return arrayOfNulls(size)
        }
    }


}
