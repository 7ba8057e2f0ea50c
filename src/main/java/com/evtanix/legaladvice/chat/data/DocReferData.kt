/*
 * Describes a document reference by its key, line, file id, file name and content. Gson maps the
 * JSON names onto these fields, and Parcelable lets the object pass between Android components.
 * writeToParcel and createFromParcel must keep the same field order.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DocReferData(
    @SerializedName("key")
    val key: String?,
    //行号
    @SerializedName("line")
    val line: String?,
    //file_id
    @SerializedName("file_id")
    val fileId: String?,
    //文件名
    @SerializedName("file_name")
    val fileName: String?,
    //文件内容
    @SerializedName("content")
    val content: String?
) : Parcelable {

    /**
     * Writes the five strings in constructor order; a null field is written as null and read back
     * as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(line)
        parcel.writeString(fileId)
        parcel.writeString(fileName)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocReferData> {
        /**
         * Reads the strings back in the order they were written, so a change of order on either
         * side would swap fields without any error.
         */
        override fun createFromParcel(parcel: Parcel): DocReferData {
            return DocReferData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DocReferData?> {
            return arrayOfNulls(size)
        }
    }
}
