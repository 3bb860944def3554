package com.fenbelia.mygfp.data.model.bank

import android.os.Parcel
import android.os.Parcelable

/**
 * Convenient representation of a Bank Account
 */
data class RIB(
    /** Whether this is the prestation bank account. */
    val prestation: Boolean,
    /** Whether this is the cotisation account. */
    val cotisation: Boolean,
    val rank: String,
    val familyPosition: Int,
    val owner: String,
    val iban: String,
    val bic: String,
    val agency: String
) : Parcelable {

    /**
     * The booleans are read as ints, where any non-zero value means true. Strings use !! because
     * writeToParcel always writes the non-null fields, so the field order must stay in step with
     * it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0, // Boolean
        parcel.readInt() != 0, // Boolean
        parcel.readString()!!, // rank
        parcel.readInt(),       // familyPosition
        parcel.readString()!!, // owner
        parcel.readString()!!, // iban
        parcel.readString()!!, // bic
        parcel.readString()!!  // agency
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 0 for false, non-zero for true
        parcel.writeInt(if (prestation) 1 else 0)
        parcel.writeInt(if (cotisation) 1 else 0)
        parcel.writeString(rank)
        // familyPosition sits between rank and owner, and the constructor reads it at the same
        // position.
        parcel.writeInt(familyPosition)
        parcel.writeString(owner)
        parcel.writeString(iban)
        parcel.writeString(bic)
        parcel.writeString(agency)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR emits the static field Android looks up when unparcelling RIB.
     */
    companion object CREATOR : Parcelable.Creator<RIB> {
        override fun createFromParcel(parcel: Parcel): RIB {
            return RIB(parcel)
        }

        override fun newArray(size: Int): Array<RIB?> {
            return arrayOfNulls(size)
        }
    }
}
