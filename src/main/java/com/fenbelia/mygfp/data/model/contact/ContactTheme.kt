/*
 * Describes a contact theme with its code, its label and an optional list of sub-themes, and
 * getLabel combines them into one label. The parcel record holds the code, the label and a 0/1
 * flag for whether the list exists. When the list exists, the record then holds the list size
 * followed by each ContactSubTheme record in turn.
 */
package com.fenbelia.mygfp.data.model.contact

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ContactTheme(
        val themeCode : String,
        val themeLabel : String,
        @SerializedName("subThemeCode") val subThemeCodes : List<ContactSubTheme>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ContactTheme> {
        override fun createFromParcel(parcel: Parcel): ContactTheme {

            var code1 = parcel.readString()!!
            var code2 = parcel.readString()!!

            val list : MutableList<ContactSubTheme>?;

            // A leading 0 marks a null sub-theme list
            if (parcel.readInt() == 0) {
                list = null
            } else {
                list = mutableListOf<ContactSubTheme>()
                var size = parcel.readInt()
                for (i in 0 until size) {
                    list.add(ContactSubTheme.createFromParcel(parcel))
                }
            }

            return ContactTheme(
                    code1,
                    code2,
                    list
            )
        }

        override fun newArray(size: Int): Array<ContactTheme?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Appends only the first sub-theme's label: a themeLabel of Billing with sub-themes Refund and
     * Delay gives Billing / Refund. A null or empty list leaves the themeLabel unchanged.
     */
    fun getLabel() : String {
        var label = themeLabel

        if (subThemeCodes != null && subThemeCodes.isNotEmpty()) {
            label += " / "

            label += subThemeCodes[0].subThemeLabel
        }

        return label
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(themeCode)
        out.writeString(themeLabel)

        if (subThemeCodes == null) {
            out.writeInt(0)
        } else {
            // For two sub-themes this writes 1, then 2, then two code/label string pairs.
            out.writeInt(1)
            out.writeInt(subThemeCodes.size)
            for (i in subThemeCodes.indices) {
                subThemeCodes[i].writeToParcel(out, flags)
            }
        }
    }
}
