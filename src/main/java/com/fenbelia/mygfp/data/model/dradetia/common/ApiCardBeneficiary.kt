/*
 * Holds one beneficiary record mapped by Gson from the beneficiary, ssNumber and birthDate keys,
 * and writes it to an Android Parcel as three strings.
 */
package com.fenbelia.mygfp.data.model.dradetia.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ApiCardBeneficiary(
    @SerializedName("beneficiary")
    val beneficiary: String,
    @SerializedName("ssNumber")
    val ssNumber: String,
    @SerializedName("birthDate")
    val birthDate: String

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(beneficiary)
        parcel.writeString(ssNumber)
        parcel.writeString(birthDate)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ApiCardBeneficiary> {
        /**
         * Reads the strings back in the order writeToParcel wrote them; a swapped order would
         * silently put values into the wrong properties.
         */
        override fun createFromParcel(parcel: Parcel) = ApiCardBeneficiary(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ApiCardBeneficiary?> = arrayOfNulls(size)
    }
}
