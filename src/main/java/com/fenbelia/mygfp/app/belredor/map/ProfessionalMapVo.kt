/*
 * Carries the list of professionals for the map, plus an optional selected one, across a Parcel.
 * Each Professional is written with its own writeToParcel and read back through
 * Professional.CREATOR, so no class name is stored and the creator must read fields in exactly the
 * order they were written.
 */
package com.fenbelia.mygfp.app.belredor.map

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.fenbelia.mygfp.data.model.belredor.Professional

@SuppressLint("ParcelCreator")
data class ProfessionalMapVo(
    val professionals: List<Professional>,
    val professionalSelected: Professional? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The list is count-prefixed. For example, two professionals and no selection give int 2,
        // two professional records, then int 0.
        out.writeInt(professionals.size)
        professionals.forEach { it.writeToParcel(out, flags) }
        if (professionalSelected == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            professionalSelected.writeToParcel(out, flags)
        }
    }

    class ProfessionalMapVoCreator : Parcelable.Creator<ProfessionalMapVo> {
        override fun createFromParcel(parcel: Parcel): ProfessionalMapVo {
            val size = parcel.readInt()
            val professionals = ArrayList<Professional>(size)
            repeat(size) {
                professionals.add(Professional.CREATOR.createFromParcel(parcel))
            }
            // The 0/1 marker written after the list decides whether a selected professional record
            // follows it.
            val professionalSelected = if (parcel.readInt() == 0) null else Professional.CREATOR.createFromParcel(parcel)
            return ProfessionalMapVo(professionals, professionalSelected)
        }

        override fun newArray(size: Int): Array<ProfessionalMapVo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfessionalMapVo> =
            ProfessionalMapVoCreator()
    }
}
