package com.fenbelia.mygfp.data.model.dradetia.common

import android.os.Parcel
import android.os.Parcelable
import g4.c_2

data class ApiDomain(
    @c_2("code")
    val code: String,
    @c_2("label")
    val label: String

) : Parcelable {

    /**
     * Code is written before label, and createFromParcel reads them in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(label)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ApiDomain> {
        /**
         * Both strings are required; a null read back throws.
         */
        override fun createFromParcel(parcel: Parcel) = ApiDomain(
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ApiDomain?> = arrayOfNulls(size)
    }
}
