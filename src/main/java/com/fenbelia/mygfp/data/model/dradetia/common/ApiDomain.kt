/*
 * Holds a code and label pair mapped by Gson from JSON, and writes both strings to an Android
 * Parcel in order.
 */
package com.fenbelia.mygfp.data.model.dradetia.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApiDomain(
    @SerializedName("code")
    val code: String,
    @SerializedName("label")
    val label: String

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(label)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ApiDomain> {
        /**
         * Reads code then label, matching the write order; a null string makes the !! assertion
         * throw.
         */
        override fun createFromParcel(parcel: Parcel) = ApiDomain(
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ApiDomain?> = arrayOfNulls(size)
    }
}
