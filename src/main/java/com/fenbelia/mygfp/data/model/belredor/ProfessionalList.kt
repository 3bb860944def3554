/*
 * Wraps the professionals list that Gson reads from the JSON key healthcareProfessionals. It is
 * parcelled as a count followed by each Professional's own parcel data.
 */
package com.fenbelia.mygfp.data.model.belredor

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ProfessionalList(@SerializedName("healthcareProfessionals") val professionalList: List<Professional>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The size goes first so that createFromParcel knows how many entries to read back.
        out.writeInt(professionalList.size)
        professionalList.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfessionalList> = object : Parcelable.Creator<ProfessionalList> {
            override fun createFromParcel(parcel: Parcel) = ProfessionalList(
                arrayListOf<Professional>().apply {
                    // Reads the count, then hands each entry to Professional.CREATOR, which
                    // depends on the field order being the same.
                    val size = parcel.readInt()
                    for(index in 0 until size) add(Professional.CREATOR.createFromParcel(parcel))
                }
            )
            override fun newArray(size: Int): Array<ProfessionalList?> = arrayOfNulls(size)
        }
    }
}
