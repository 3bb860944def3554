/*
 * Models one insured beneficiary as a Parcelable data class and builds display and form strings
 * from its fields. writeToParcel and CREATOR.createFromParcel must handle the same fields in the
 * same order, because the parcel carries no field names. toForm writes a slash-separated line that
 * beneficiaryFirstnameAndLastName can split back into last and first names.
 */
package com.fenbelia.mygfp.data.model.beneficiary

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

import org.joda.time.DateTime

@Keep
data class Beneficiary(
    val id: String,
    val firstName: String,
    val lastName: String,
    val birthDate: DateTime,
    val socialNumber: String,
    val ssNumberKey: String,
    val civility: String?,
    val codeRegime: String,
    val codeCaise: String,
    val regimeAlsaceMoselle: Boolean,
    val rank: MEMBER_RANK,
    val familyPosition: Int,
    val attachedRank: Int,
    val insured: Boolean,
    val insuranceDate: DateTime,
    val noemieState: String
) : Parcelable {
    /**
     * When codeCaise has at least 7 characters, its first 7 are grouped 3-3-1 after codeRegime and
     * any characters past the seventh are dropped. For example, codeRegime "01" with codeCaise
     * "1234567" gives "01 123 456 7". A shorter codeCaise is appended unchanged after a single
     * space.
     */
    fun codeOrga() = if (codeCaise.length >= 7)
        "$codeRegime ${codeCaise.subSequence(0, 3)} ${codeCaise.subSequence(3, 6)} ${codeCaise.subSequence(6, 7)}"
    else
        "$codeRegime $codeCaise"


    /**
     * Each name keeps its first character as given and lowercases the rest, so "ABC" becomes "Abc"
     * but "aBC" becomes "abc". The two names are joined by one space, and an empty name is dropped
     * along with the space.
     */
    fun completeName(): String {
        val mFirstName =
            if (firstName.isNotEmpty()) "${firstName.substring(0, 1)}${firstName.substring(1, firstName.length).toLowerCase()}" else firstName
        val mLastName =
            if (lastName.isNotEmpty()) "${lastName.substring(0, 1)}${lastName.substring(1, lastName.length).toLowerCase()}" else lastName

        return when {
            mFirstName.isNotEmpty() && mLastName.isNotEmpty() -> String.format(
                "%s %s",
                mFirstName,
                mLastName
            )
            mFirstName.isEmpty() && mLastName.isNotEmpty() -> mLastName
            mFirstName.isNotEmpty() && mLastName.isEmpty() -> mFirstName
            else -> ""
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Beneficiary> =
            @SuppressLint("ParcelCreator")
            object : Parcelable.Creator<Beneficiary> {
                // Reads fields in writeToParcel's order. Each readString()!! throws if that slot
                // holds null, so only civility may be null. A boolean comes back true for any
                // nonzero int.
                override fun createFromParcel(parcel: Parcel) = Beneficiary(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as DateTime,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    MEMBER_RANK.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readSerializable() as DateTime,
                    parcel.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Beneficiary>(size)
            }

        /**
         * Expects exactly four slash-separated parts, as written by toForm, and takes part 2 as
         * the first name and part 1 as the last name. For example, "3/LAST/FIRST/123" gives first
         * "FIRST" and last "LAST". Any other part count, including a name that itself contains a
         * slash, yields two empty strings.
         */
        fun beneficiaryFirstnameAndLastName(beneficiary: String): BeneficiaryNameValues {
            val res = beneficiary.split("/")
            return if (res.size == 4) {
                val first = res[2]
                val last = res[1]
                BeneficiaryNameValues(
                    first,
                    last
                )
            } else BeneficiaryNameValues(
                "",
                ""
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(firstName)
        writeString(lastName)
        writeSerializable(birthDate)
        writeString(socialNumber)
        writeString(ssNumberKey)
        writeString(civility)
        writeString(codeRegime)
        writeString(codeCaise)
        writeInt(if (regimeAlsaceMoselle) 1 else 0)
        rank.writeToParcel(out, flags)
        writeInt(familyPosition)
        writeInt(attachedRank)
        writeInt(if (insured) 1 else 0)
        writeSerializable(insuranceDate)
        writeString(noemieState)
    }

    fun toForm() = String.format("%d/%s/%s/%s", familyPosition, lastName, firstName, socialNumber)

}
