/*
 * Carries one organization entry (id, name, avatar, bind status, role) so Android can pass it in a
 * Parcel. A Parcel stores no field names, so the parcel constructor and writeToParcel must handle
 * fields in the same order, and CREATOR rebuilds objects through that constructor.
 */
package com.evtanix.legaladvice.bean.user

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class OrgRoleInfo(
    val org_id: String?,
    val org_name: String?,
    val org_avatar: String?,
    val bind_status: Int?,
    val role: Int?,
): Parcelable {
    // Nullable ints are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()) {
    }

    /**
     * Writes the three strings first, then each nullable int as a flag and a value. For example,
     * bind_status null and role 2 add 0, 1, 2 after the strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(org_id)
        parcel.writeString(org_name)
        parcel.writeString(org_avatar)
        if (bind_status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bind_status)
        }
        if (role == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(role)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android reads a static CREATOR field to unparcel, and naming the companion CREATOR makes
     * Kotlin emit that field.
     */
    companion object CREATOR : Parcelable.Creator<OrgRoleInfo> {
        override fun createFromParcel(parcel: Parcel): OrgRoleInfo {
            return OrgRoleInfo(parcel)
        }

        override fun newArray(size: Int): Array<OrgRoleInfo?> {
            return arrayOfNulls(size)
        }
    }
}
