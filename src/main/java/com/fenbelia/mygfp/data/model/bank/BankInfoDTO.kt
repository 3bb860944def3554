/*
 * Carries a beneficiary, its RIB and the beneficiaries attached to it between Android components
 * as a Parcelable. The parcel holds the beneficiary, then the RIB, then a count followed by that
 * many attached beneficiaries. The Parcel constructor reads them back in that same order.
 */
package com.fenbelia.mygfp.data.model.bank

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary

/**
 * [rattachedBeneficiary] is set to emptyList by default.
 */
@Keep
data class BankInfoDTO(val beneficiary: Beneficiary,
                       val rib: RIB,
                       val rattachedBeneficiary: List<Beneficiary> = emptyList()) : Parcelable {

    constructor(parcel: Parcel) : this(
        Beneficiary.CREATOR.createFromParcel(parcel),
        RIB.CREATOR.createFromParcel(parcel),
        mutableListOf<Beneficiary>().apply {
            val size = parcel.readInt()
            val list = ArrayList<Beneficiary>(size)
            for (i in 0 until size) {
                list.add(Beneficiary.CREATOR.createFromParcel(parcel))
            }
            addAll(list)
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        beneficiary.writeToParcel(parcel, flags)
        rib.writeToParcel(parcel, flags)
        // The count tells the constructor how many records follow; with two attached beneficiaries
        // it writes 2 and then two entries.
        parcel.writeInt(rattachedBeneficiary.size)
        rattachedBeneficiary.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds the static field it requires.
     */
    companion object CREATOR : Parcelable.Creator<BankInfoDTO> {
        override fun createFromParcel(parcel: Parcel): BankInfoDTO {
            return BankInfoDTO(parcel)
        }

        override fun newArray(size: Int): Array<BankInfoDTO?> {
            return arrayOfNulls(size)
        }
    }
}
