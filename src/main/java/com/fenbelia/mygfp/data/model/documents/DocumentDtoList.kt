/*
 * Makes a list of DocumentDto passable through a Parcel. Writing puts the element count first and
 * then each element in its own parcel form. Reading uses that count to rebuild the same number of
 * elements in order.
 */
package com.fenbelia.mygfp.data.model.documents

import android.os.Parcel
import android.os.Parcelable

data class DocumentDtoList(val documents: List<DocumentDto>) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count must come before the elements because createFromParcel reads exactly this many
        // entries; an empty list writes only 0.
        dest.writeInt(documents.size)
        for (dto in documents) {
            dto.writeToParcel(dest, flags)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentDtoList> = object :
            Parcelable.Creator<DocumentDtoList> {
            override fun createFromParcel(source: Parcel): DocumentDtoList {
                val size = source.readInt()
                val list = ArrayList<DocumentDto>(size)
                repeat(size) {
                    // Each entry is read by DocumentDto's own creator, so it must consume exactly
                    // what DocumentDto.writeToParcel wrote.
                    list.add(DocumentDto.CREATOR.createFromParcel(source))
                }
                return DocumentDtoList(list)
            }

            override fun newArray(size: Int): Array<DocumentDtoList?> = arrayOfNulls(size)
        }
    }
}
