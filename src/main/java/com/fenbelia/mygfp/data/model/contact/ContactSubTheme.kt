/*
 * Pairs a sub-theme code with its label and moves both through a Parcel as two strings, with the
 * code first.
 */
package com.fenbelia.mygfp.data.model.contact

import android.os.Parcel
import android.os.Parcelable

data class ContactSubTheme(
        val subThemeCode : String,
        val subThemeLabel : String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ContactSubTheme> {
        override fun createFromParcel(parcel: Parcel): ContactSubTheme {

            // Both strings must be present in the parcel, because the !! throws
            // NullPointerException if either one reads as null.
            return ContactSubTheme(
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ContactSubTheme?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(subThemeCode)
        out.writeString(subThemeLabel)
    }
}
