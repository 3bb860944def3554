/*
 * Maps the card details from JSON through Gson, including nested beneficiary and coverage lists,
 * and supports both Android parcelling and DiffUtil comparison. writeToParcel writes the nine
 * nullable strings first. Each list follows as a count plus its items, written through their own
 * writeToParcel, and total comes last. CREATOR reads that same sequence back in the same order, so
 * the two methods must change together.
 */
package com.fenbelia.mygfp.data.model.dradetia.common

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import com.google.gson.annotations.SerializedName

/**
 *
 * Data class containing information on the third party card.
 *
 */
data class ApiDradeTiaInformations(
    @SerializedName("membershipNumber")
    val membershipNumber: String?,
    @SerializedName("AMCNumber")
    val number: String?,
    @SerializedName("contractNumber")
    val contractNumber: String?,
    @SerializedName("generationDate")
    val generationDate: String?,
    @SerializedName("startValidationDate")
    val startValidationDate: String?,
    @SerializedName("endValidationDate")
    val endValidationDate: String?,
    @SerializedName("cardHolderName")
    val cardHolderName: String?,
    @SerializedName("opticalSelectionLevel")
    val opticalSelectionLevel: String?,
    @SerializedName("dataMatrixContent")
    val dataMatrixContent: String?,
    @SerializedName("cardBeneficiaries")
    val cardBeneficiaries: List<ApiCardBeneficiary>,
    @SerializedName("coverageType")
    val coverageTypes: List<ApiCoverageType>,
    @SerializedName("total")
    val total: Long

) : Parcelable {

    companion object {
        /**
         * Both checks use data-class equality, which compares all twelve properties, including
         * both lists element by element, so an instance differing in any field is not treated as
         * the same item.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ApiDradeTiaInformations>() {
            override fun areItemsTheSame(
                oldItem: ApiDradeTiaInformations,
                newItem: ApiDradeTiaInformations
            ) =
                oldItem == newItem

            override fun areContentsTheSame(
                oldItem: ApiDradeTiaInformations,
                newItem: ApiDradeTiaInformations
            ) =
                oldItem == newItem
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ApiDradeTiaInformations> {
            override fun createFromParcel(parcel: Parcel): ApiDradeTiaInformations {
                val membershipNumber = parcel.readString()
                val number = parcel.readString()
                val contractNumber = parcel.readString()
                val generationDate = parcel.readString()
                val startValidationDate = parcel.readString()
                val endValidationDate = parcel.readString()
                val cardHolderName = parcel.readString()
                val opticalSelectionLevel = parcel.readString()
                val dataMatrixContent = parcel.readString()
                // Each list is read as a count, then that many records; nested creators consume
                // exactly the strings their writeToParcel emitted, with no separators. For
                // example, a count of 2 beneficiaries reads six strings before the coverage count.
                val cardBeneficiariesSize = parcel.readInt()
                // A count of 0 gives an empty list and reads nothing more for it; a negative count
                // makes MutableList throw.
                val cardBeneficiaries = MutableList(cardBeneficiariesSize) {
                    ApiCardBeneficiary.CREATOR.createFromParcel(parcel)
                }
                val coverageTypeSize = parcel.readInt()
                val coverageTypes = MutableList(coverageTypeSize) {
                    ApiCoverageType.CREATOR.createFromParcel(parcel)
                }
                val total = parcel.readLong()

                return ApiDradeTiaInformations(
                    membershipNumber,
                    number,
                    contractNumber,
                    generationDate,
                    startValidationDate,
                    endValidationDate,
                    cardHolderName,
                    opticalSelectionLevel,
                    dataMatrixContent,
                    cardBeneficiaries,
                    coverageTypes,
                    total
                )
            }

            override fun newArray(size: Int): Array<ApiDradeTiaInformations?> = arrayOfNulls(size)
        }
    }

    /**
     * Keep this order identical to createFromParcel; adding or reordering a property without
     * changing both shifts every later value onto the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(membershipNumber)
        parcel.writeString(number)
        parcel.writeString(contractNumber)
        parcel.writeString(generationDate)
        parcel.writeString(startValidationDate)
        parcel.writeString(endValidationDate)
        parcel.writeString(cardHolderName)
        parcel.writeString(opticalSelectionLevel)
        parcel.writeString(dataMatrixContent)
        // The size prefix tells the reader how many nested records follow; flags are passed
        // through unchanged.
        parcel.writeInt(cardBeneficiaries.size)
        for (cardBeneficiary in cardBeneficiaries) {
            cardBeneficiary.writeToParcel(parcel, flags)
        }
        parcel.writeInt(coverageTypes.size)
        for (coverageType in coverageTypes) {
            coverageType.writeToParcel(parcel, flags)
        }
        parcel.writeLong(total)
    }

    override fun describeContents() = 0
}
