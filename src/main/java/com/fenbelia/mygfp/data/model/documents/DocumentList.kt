/*
 * Wraps a list of Document for parcelling as a count followed by each element's own parcel data.
 * Reading repeats the element creator that many times, so order and size survive the round trip.
 */
package com.fenbelia.mygfp.data.model.documents

import android.os.Parcel
import android.os.Parcelable

data class DocumentList(val documents: List<Document>) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads this int first to know how many elements follow; an empty list
        // writes just 0.
        dest.writeInt(documents.size)
        for (document in documents) {
            document.writeToParcel(dest, flags)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentList> = object :
            Parcelable.Creator<DocumentList> {
            override fun createFromParcel(source: Parcel): DocumentList {
                val size = source.readInt()
                val list = ArrayList<Document>(size)
                repeat(size) {
                    // The element reads depend on Document's own write and read staying in step.
                    list.add(Document.CREATOR.createFromParcel(source))
                }
                return DocumentList(list)
            }

            override fun newArray(size: Int): Array<DocumentList?> = arrayOfNulls(size)
        }
    }
}
