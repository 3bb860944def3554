package com.fenbelia.mygfp.data.model.affiliation

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents the wrapper for a list of Affiliations.
 *
 * @param affiliations The list of [Affiliation] objects.
 */
data class AffiliationList(
    val affiliations: List<Affiliation>
) : Parcelable {

    // Parcelable implementation for passing the object between components.
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            ArrayList<Affiliation>(size).apply {
                for (i in 0 until size) {
                    add(Affiliation.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    /**
     * The count goes first so the reader knows how many items to read. Each item is written inline
     * with no type tag, so the reader must use Affiliation.CREATOR. An empty list writes only 0.
     */
    override fun writeToParcel(p: Parcel, f: Int) {
        p.writeInt(affiliations.size)
        for (affiliation in affiliations) {
            affiliation.writeToParcel(p, f)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AffiliationList> {
            override fun createFromParcel(parcel: Parcel) = AffiliationList(parcel)
            override fun newArray(size: Int): Array<AffiliationList?> = arrayOfNulls(size)
        }
    }
}
