package com.fenbelia.mygfp.data.model.address

import android.os.Parcelable
import g4.c_2
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddressInformation(
    @c_2("recipient") val recipient: String,
    @c_2("line1") val line1: String,
    @c_2("line2") val line2: String?,
    @c_2("line3")val line3: String?,
    @c_2("city") val city: String,
    @c_2("zipCode") val zipCode: String,
    @c_2("country") val country: String?
) : Parcelable {

    /**
     * Built once, on first read. Example: line1 "1 Main St", line2 null, zipCode "75001", city
     * "Paris", country null gives "1 Main St\n75001 Paris " with a trailing space.
     */
    val formattedAddress: String by lazy {
        val stringBuilder = StringBuilder()
        stringBuilder.append(line1).append("\n")
        if (!line2.isNullOrEmpty()) {
            stringBuilder.append(line2).append("\n")
        }
        if (!line3.isNullOrEmpty()) {
            stringBuilder.append(line3).append("\n")
        }
        stringBuilder.append(zipCode).append(" ")
            .append(city).append(" ")
        if (country != null) {
            stringBuilder.append(country)
        }
        stringBuilder.toString()
    }
}
