/*
 * Wraps a list of Beneficiary values so the whole list can travel in an Android Parcel. The list
 * is written as an element count followed by each element's own parcel record.
 */
package com.fenbelia.mygfp.data.model.beneficiary

import android.os.Parcel
import android.os.Parcelable

data class BeneficiaryList(
        val beneficiaryList: List<Beneficiary>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BeneficiaryList> {
        override fun createFromParcel(parcel: Parcel): BeneficiaryList {

            val beneficiaires = mutableListOf<Beneficiary>()
            // Reads the count that writeToParcel writes first; a count of 0 yields an empty list,
            // and each loop pass consumes exactly one Beneficiary record.
            var size = parcel.readInt()
            for (i in 0 until size) {
                beneficiaires.add(Beneficiary.CREATOR.createFromParcel(parcel))
            }

            return BeneficiaryList(
                    beneficiaires
            )
        }

        override fun newArray(size: Int): Array<BeneficiaryList?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(beneficiaryList.size)
        for (i in beneficiaryList.indices) {
            beneficiaryList[i].writeToParcel(out, flags)
        }
    }
}
