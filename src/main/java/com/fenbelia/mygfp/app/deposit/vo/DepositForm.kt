/*
 * Parcelable value object holding the fields of a deposit form. writeToParcel writes the fields in
 * a fixed sequence, and CREATOR reads them back in that same sequence. Nested objects are handled
 * by their own parcel writers and creators. The nullable invoice date goes through Java
 * serialization.
 */
package com.fenbelia.mygfp.app.deposit.vo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DocumentType
import org.joda.time.DateTime

@SuppressLint("ParcelCreator")
data class DepositForm(
        val id: String,
        val documentType: DocumentType,
        val beneficiary: DepositBeneficiary,
        val depositType: ProcessedFile,
        val alternativeDocumentType: DocumentType,
        val invoiceDate: DateTime?,
        val invoiceAmount: String = "",
        val professionalIdentifier: String
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel exactly, because a parcel has no field names.
     * Swapping any two writes would make every later read take the wrong bytes.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        documentType.writeToParcel(out, flags)
        beneficiary.writeToParcel(out, flags)
        depositType.writeToParcel(out, flags)
        alternativeDocumentType.writeToParcel(out, flags)
        // Written as a Serializable so that a null date can be written and read back as null.
        out.writeSerializable(invoiceDate)
        out.writeString(invoiceAmount)
        out.writeString(professionalIdentifier)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DepositForm> = object : Parcelable.Creator<DepositForm> {
            override fun createFromParcel(parcel: Parcel) = DepositForm(
                    id = parcel.readString(),
                    documentType = DocumentType::class.java.parcelCreator().createFromParcel(parcel),
                    beneficiary = DepositBeneficiary::class.java.parcelCreator().createFromParcel(parcel),
                    depositType = ProcessedFile.CREATOR.createFromParcel(parcel),
                    alternativeDocumentType = DocumentType::class.java.parcelCreator().createFromParcel(parcel),
                    invoiceDate = parcel.readSerializable() as DateTime?,
                    invoiceAmount = parcel.readString(),
                    professionalIdentifier = parcel.readString()
            )

            // Fills the array with nulls; the Parcelable framework fills the slots afterwards.
            override fun newArray(size: Int): Array<DepositForm?> = arrayOfNulls(size)
        }
    }
}
