package com.fenbelia.mygfp.data.model.affiliation

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents an Affiliation record.
 *
 * @param companyId The ID of the company.
 * @param categoryId The ID of the category.
 * @param companyLabel The name of the company.
 * @param categoryLabel The label of the category.
 * @param incomingDate The date the person entered into this category.
 * @param outgoingDate The date the person left the category.
 * @param outReason The reason a person left the category.
 */
data class Affiliation(
    val companyId: Long,
    val categoryId: String,
    val companyLabel: String,
    val categoryLabel: String?,
    val incomingDate: String?,
    val outgoingDate: String? = null,
    val outReason: String? = null
) : Parcelable {

    // Parcelable implementation for passing the object between components.
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    /**
     * Fields are written in the exact order the Parcel constructor reads them. categoryId and
     * companyLabel are non-null, so the constructor's !! on them holds for any parcel written
     * here.
     */
    override fun writeToParcel(p: Parcel, f: Int) {
        p.writeLong(companyId)
        p.writeString(categoryId)
        p.writeString(companyLabel)
        p.writeString(categoryLabel)
        p.writeString(incomingDate)
        p.writeString(outgoingDate)
        p.writeString(outReason)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Affiliation> {
            override fun createFromParcel(parcel: Parcel) = Affiliation(parcel)
            override fun newArray(size: Int): Array<Affiliation?> = arrayOfNulls(size)
        }
    }
}
