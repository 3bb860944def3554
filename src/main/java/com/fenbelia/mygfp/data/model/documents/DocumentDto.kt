/*
 * Holds the same values as Document plus a typeLabel and parcels them positionally. The
 * companion's map builds a DocumentDto from an existing Document and a label the caller passes in.
 * The parcel layout differs from Document's, so the two types cannot read each other's parcels.
 */
package com.fenbelia.mygfp.data.model.documents

import android.os.Parcel
import android.os.Parcelable

data class DocumentDto(
    val nameBeneciary: String?,
    val fileName: String?,
    val status: String?,
    val statusLabel: String?,
    val waitingStatus: String?,
    val waitingStatusLabel: String?,
    val typeCode: Int,
    val typeLabel: String?,
    val subTypeCode: Int,
    val uploadDate: String?
):  Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nameBeneciary)
        parcel.writeString(fileName)
        parcel.writeString(status)
        parcel.writeString(statusLabel)
        parcel.writeString(waitingStatus)
        parcel.writeString(waitingStatusLabel)
        parcel.writeInt(typeCode)
        // typeLabel sits between typeCode and subTypeCode. A Document parcel read here would
        // therefore take subTypeCode's int slot as a string and misalign every later value.
        parcel.writeString(typeLabel)
        parcel.writeInt(subTypeCode)
        parcel.writeString(uploadDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentDto> {
        override fun createFromParcel(parcel: Parcel): DocumentDto {
            // Reads follow the write order: the seventh value is typeCode, the eighth typeLabel,
            // the ninth subTypeCode and the tenth uploadDate.
            return DocumentDto(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DocumentDto?> {
            return arrayOfNulls(size)
        }

        /**
         * Copies every Document field unchanged and adds only typeLabel; a null label stays null.
         * For example, a Document with typeCode 3 and label "ID" gives a DocumentDto with typeCode
         * 3 and typeLabel "ID".
         */
        fun map(document: Document, typeLabel: String?): DocumentDto = DocumentDto(
            nameBeneciary = document.nameBeneciary,
            fileName = document.fileName,
            status = document.status,
            statusLabel = document.statusLabel,
            waitingStatus = document.waitingStatus,
            waitingStatusLabel = document.waitingStatusLabel,
            typeCode = document.typeCode,
            typeLabel = typeLabel,
            subTypeCode = document.subTypeCode,
            uploadDate = document.uploadDate
        )
    }
}
