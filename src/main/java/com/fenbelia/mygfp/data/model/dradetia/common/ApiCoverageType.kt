/*
 * Holds one coverage entry mapped by Gson from the code, approvedProfessionalNetworks and value
 * keys, and writes it to an Android Parcel as three strings.
 */
package com.fenbelia.mygfp.data.model.dradetia.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApiCoverageType(
    @SerializedName("code")
    val code: String,
    @SerializedName("approvedProfessionalNetworks")
    val approvedProfessionalNetworks: String,
    @SerializedName("value")
    val value: String

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(approvedProfessionalNetworks)
        parcel.writeString(value)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ApiCoverageType> {
        /**
         * Reads in the same order writeToParcel writes: code, approvedProfessionalNetworks, then
         * value; a null string in the parcel makes the !! assertion throw.
         */
        override fun createFromParcel(parcel: Parcel) = ApiCoverageType(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ApiCoverageType?> = arrayOfNulls(size)
    }
}
