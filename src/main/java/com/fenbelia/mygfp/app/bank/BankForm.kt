/*
 * Carries the bank details of a form between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and CREATOR.createFromParcel must read them back in exactly
 * that order, or every later field is misread.
 */
package com.fenbelia.mygfp.app.bank

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

@SuppressLint("ParcelCreator")
data class BankForm(
    val prestation: Boolean,
    val cotisation: Boolean,
    val rank: MEMBER_RANK,
    val familyPosition: Int,
    val owner: String,
    val iban: String,
    val ribUri: Uri,
    val sepaUri: Uri? = null,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Booleans are stored as ints, 1 or 0. The reader treats any non-zero value as true.
        out.writeInt(if (prestation) 1 else 0)
        out.writeInt(if (cotisation) 1 else 0)
        rank.writeToParcel(out, flags)
        out.writeInt(familyPosition)
        out.writeString(owner)
        out.writeString(iban)
        out.writeParcelable(ribUri, flags)
        // sepaUri may be null. Android's writeParcelable records null as a marker, and
        // readParcelable returns null for it.
        out.writeParcelable(sepaUri, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BankForm> {
        /**
         * The !! on owner, iban and ribUri hold only because writeToParcel wrote them from
         * non-nullable properties. A parcel written by other code could throw here.
         */
        override fun createFromParcel(parcel: Parcel): BankForm =
            BankForm(
                prestation = parcel.readInt() != 0,
                cotisation = parcel.readInt() != 0,
                rank = MEMBER_RANK.CREATOR.createFromParcel(parcel),
                familyPosition = parcel.readInt(),
                owner = parcel.readString()!!,
                iban = parcel.readString()!!,
                ribUri = parcel.readParcelable<Uri>(BankForm::class.java.classLoader)!!,
                sepaUri = parcel.readParcelable<Uri>(BankForm::class.java.classLoader)
            )

        override fun newArray(size: Int): Array<BankForm?> {
            return arrayOfNulls(size)
        }
    }
}
