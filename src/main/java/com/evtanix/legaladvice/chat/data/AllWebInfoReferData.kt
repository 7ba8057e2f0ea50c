/*
 * Carries two optional lists of WebInfoReferData and moves them between Android components as a
 * Parcelable. writeToParcel writes refer_list first and unrefer_list second, and
 * CREATOR.createFromParcel reads them back in the same order, handing each item to
 * WebInfoReferData's own writer and creator. The parcel holds no field names, so the two methods
 * must keep matching layouts, or every later read is shifted.
 */
package com.evtanix.legaladvice.chat.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AllWebInfoReferData(
    val refer_list:List<WebInfoReferData>?,
    val unrefer_list:List<WebInfoReferData>?
):Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllWebInfoReferData> =
            object : Parcelable.Creator<AllWebInfoReferData> {
                override fun createFromParcel(`in`: Parcel): AllWebInfoReferData {
                    val refer_list:ArrayList<WebInfoReferData>? =
                        if (`in`.readInt() == 0) {
                            null
                        } else {
                            val length = `in`.readInt()
                            ArrayList<WebInfoReferData>(length).apply {
                                for (index in 0 until length) {
                                    // Each item reads exactly what its own writeToParcel wrote, so
                                    // the next item or list starts at the right position.
                                    add(WebInfoReferData.CREATOR.createFromParcel(`in`))
                                }
                            }
                        }
                    val unrefer_list:ArrayList<WebInfoReferData>? =
                        if (`in`.readInt() == 0) {
                            null
                        } else {
                            val length = `in`.readInt()
                            ArrayList<WebInfoReferData>(length).apply {
                                for (index in 0 until length) {
                                    add(WebInfoReferData.CREATOR.createFromParcel(`in`))
                                }
                            }
                        }
                    return AllWebInfoReferData(refer_list,unrefer_list)
                }
                override fun newArray(size: Int): Array<AllWebInfoReferData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // each list is written as 0 when null, otherwise 1, its size and its items
        if(refer_list == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(refer_list.size)
            refer_list.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if(unrefer_list == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(unrefer_list.size)
            unrefer_list.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

}
