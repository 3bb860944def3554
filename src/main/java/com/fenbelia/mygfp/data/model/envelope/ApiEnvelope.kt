/*
 * Holds a single integer id, which Gson maps from the JSON key "id" and which a Parcel round-trips
 * as one int.
 */
package com.fenbelia.mygfp.data.model.envelope

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ApiEnvelope(
    @SerializedName("id") val id: Int
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parcel holds just this int, so createFromParcel reads back one readInt and nothing
        // more.
        dest.writeInt(id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiEnvelope> = object : Parcelable.Creator<ApiEnvelope> {
            override fun createFromParcel(source: Parcel): ApiEnvelope = ApiEnvelope(source.readInt())
            override fun newArray(size: Int): Array<ApiEnvelope?> = arrayOfNulls(size)
        }
    }
}
