/*
 * Carries a deposit form's two document types, its treatments, its files and a professional
 * identifier through a Parcel. writeToParcel and CREATOR must handle the fields in exactly the
 * same order, with each list preceded by its size, because the Parcel holds no field names.
 */
package com.fenbelia.mygfp.app.deposit.common.model

import android.os.Parcel
import android.os.Parcelable

import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.app.deposit.vo.parcelCreator
import com.fenbelia.mygfp.data.model.form.DocumentType

import java.util.ArrayList

data class CommonDepositForm(
    val documentType: DocumentType,
    val alternativeDocumentType: DocumentType,
    val treatments: List<AppTreatment>,
    val documents: List<ProcessedFile>,
    val professionalIdentifier: String): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Both document types go first, in this order, matching the two reads at the top of
        // createFromParcel.
        documentType.writeToParcel(this, flags)
        alternativeDocumentType.writeToParcel(this, flags)
        // Each size prefix tells the reader how many entries follow; for two treatments and one
        // file the stream holds 2, two treatments, 1, one file, then the identifier.
        writeInt(treatments.size)
        treatments.forEach { it.writeToParcel(this, flags) }
        writeInt(documents.size)
        documents.forEach { it.writeToParcel(this, flags) }
        writeString(professionalIdentifier)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<CommonDepositForm> {
            override fun createFromParcel(parcel: Parcel): CommonDepositForm {
                val documentType = DocumentType::class.java.parcelCreator().createFromParcel(parcel)
                val alternativeDocumentType = DocumentType::class.java.parcelCreator().createFromParcel(parcel)
                val treatmentsSize = parcel.readInt()
                val treatments = ArrayList<AppTreatment>(treatmentsSize)
                repeat(treatmentsSize) {
                    treatments.add(AppTreatment::class.java.parcelCreator().createFromParcel(parcel))
                }
                val documentsSize = parcel.readInt()
                val documents = ArrayList<ProcessedFile>(documentsSize)
                repeat(documentsSize) {
                    documents.add(ProcessedFile.CREATOR.createFromParcel(parcel))
                }
                return CommonDepositForm(
                    documentType,
                    alternativeDocumentType,
                    treatments,
                    documents,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<CommonDepositForm>(size)
        }
    }
}
