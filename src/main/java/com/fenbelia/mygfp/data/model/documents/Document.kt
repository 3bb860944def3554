/*
 * Holds one document record and makes it Parcelable. writeToParcel lays the fields out in
 * declaration order, and CREATOR rebuilds a Document by reading positionally in that same order.
 */
package com.fenbelia.mygfp.data.model.documents

import android.os.Parcel
import android.os.Parcelable

data class Document(
    val nameBeneciary: String?,
    val fileName: String?,
    val status: String?,
    val statusLabel: String?,
    val waitingStatus: String?,
    val waitingStatusLabel: String?,
    val typeCode: Int,
    val subTypeCode: Int,
    val uploadDate: String?
): Parcelable {

    /**
     * The layout is six nullable strings, then typeCode and subTypeCode as ints, then uploadDate.
     * Each readString and readInt in createFromParcel must line up with these writes one for one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nameBeneciary)
        parcel.writeString(fileName)
        parcel.writeString(status)
        parcel.writeString(statusLabel)
        parcel.writeString(waitingStatus)
        parcel.writeString(waitingStatusLabel)
        // The ints are non-null, so no null marker is needed here, unlike the strings around them.
        parcel.writeInt(typeCode)
        parcel.writeInt(subTypeCode)
        parcel.writeString(uploadDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Document> {
        override fun createFromParcel(parcel: Parcel): Document {
            return Document(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        /**
         * Used when an array of Documents is read from a Parcel; the slots start as null until
         * they are filled.
         */
        override fun newArray(size: Int): Array<Document?> {
            return arrayOfNulls(size)
        }
    }
}
