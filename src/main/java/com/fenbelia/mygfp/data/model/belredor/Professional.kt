/*
 * Models one healthcare professional read through Gson, with two ways to format the address and
 * hand-written Parcelable support. writeToParcel and CREATOR must handle the fields in the same
 * order, so adding or moving a field means changing both.
 */
package com.fenbelia.mygfp.data.model.belredor

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import app.support.capitalize

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Professional(
    val name: String,
    val address: String,
    @SerializedName("zipCode") val postalCode: String,
    val city: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("phoneNumber") val phone: String,
    val healthCareNetworkConvention: String?,
    val icon: Int,
    val markerSelected: Int,
    val markerUnselected: Int
) : Parcelable {

    /**
     * Builds a display address that skips empty parts and passes address and city through
     * capitalize. For example, an empty address and an empty postalCode leave only the capitalized
     * city, with no stray comma.
     */
    fun completeAddress(): String {
        var str = ""
        if(address.isNotEmpty()) str += "${address.capitalize()}, "
        if(postalCode.isNotEmpty()) str += "$postalCode "
        str += city.capitalize()
        return str
    }

    /**
     * Unlike completeAddress, joins every part with spaces whether empty or not, and appends the
     * country.
     */
    fun completeAddressForReverse(): String {
        return "$address $postalCode $city, france"
    }

    override fun describeContents() = 0

    /**
     * Writes the fields in declaration order. healthCareNetworkConvention may be null, which
     * writeString accepts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(name)
            writeString(address)
            writeString(postalCode)
            writeString(city)
            writeDouble(latitude)
            writeDouble(longitude)
            writeString(phone)
            writeString(healthCareNetworkConvention)
            writeInt(icon)
            writeInt(markerSelected)
            writeInt(markerUnselected)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Professional> = object : Parcelable.Creator<Professional> {
            // Reads the fields back in the order writeToParcel wrote them. Each !! assumes that
            // string was written non-null, and only the convention is read as nullable.
            override fun createFromParcel(parcel: Parcel) = Professional(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
            override fun newArray(size: Int): Array<Professional?> = arrayOfNulls(size)
        }
    }
}
