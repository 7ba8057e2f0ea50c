/*
 * Holds a tag's background color, font color and name as nullable strings, mapped by Gson from
 * snake_case keys and parceled by hand.
 */
package com.evtanix.legaladvice.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *  标签
 */
@Keep
data class Tag(

    @SerializedName("tag_background_color")
    val tagBackgroundColor: String?,

    @SerializedName("tag_font_color")
    val tagFontColor: String?,

    //tag name
    @SerializedName("tag_name")
    val tagName: String?

) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes the three strings in fixed order, and createFromParcel reads them back in that same
     * order, so reordering either side swaps the fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tagBackgroundColor)
        out.writeString(tagFontColor)
        out.writeString(tagName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = object : Parcelable.Creator<Tag> {
            override fun createFromParcel(parcel: Parcel) = Tag(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<Tag?>(size)
        }
    }
}
