/*
 * Holds the themes that Gson reads from the contactsThemes JSON key, and parcels them as a count
 * followed by each ContactTheme's own record.
 */
package com.fenbelia.mygfp.data.model.contact

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ContactThemeList(
        @SerializedName("contactsThemes") val list: List<ContactTheme>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ContactThemeList> {
        override fun createFromParcel(parcel: Parcel): ContactThemeList {

            val list = mutableListOf<ContactTheme>()
            // The count must match what writeToParcel wrote, because each loop pass consumes one
            // full ContactTheme record, including its optional sub-theme block.
            var size = parcel.readInt()
            for (i in 0 until size) {
                list.add(ContactTheme.createFromParcel(parcel))
            }

            return ContactThemeList(
                    list
            )
        }

        override fun newArray(size: Int): Array<ContactThemeList?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(list.size)
        for (i in list.indices) {
            list[i].writeToParcel(out, flags)
        }
    }
}
