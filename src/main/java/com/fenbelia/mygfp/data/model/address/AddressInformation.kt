/*
 * Postal address parsed from JSON. It is Parcelable and has a multi-line display string that is
 * built lazily.
 */
package com.fenbelia.mygfp.data.model.address

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddressInformation(
    @SerializedName("recipient") val recipient: String,
    @SerializedName("line1") val line1: String,
    @SerializedName("line2") val line2: String?,
    @SerializedName("line3")val line3: String?,
    @SerializedName("city") val city: String,
    @SerializedName("zipCode") val zipCode: String,
    @SerializedName("country") val country: String?
) : Parcelable {

    /**
     * Built once on first read and not parcelled. Blank optional lines are skipped. For example,
     * line1 "1 Main St", zip "75001", city "Paris" and no country give "1 Main St\n75001 Paris ",
     * with a trailing space.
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
