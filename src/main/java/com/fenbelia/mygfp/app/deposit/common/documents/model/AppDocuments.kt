/*
 * Makes a list of ProcessedFile parcelable: writeToParcel writes the list size followed by each
 * file, and CREATOR reads that size and then rebuilds exactly that many files in the same order.
 */
package com.fenbelia.mygfp.app.deposit.common.documents.model

import android.os.Parcel
import android.os.Parcelable

import com.fenbelia.mygfp.app.common.ProcessedFile

import java.util.ArrayList

data class AppDocuments(val l: List<ProcessedFile>): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(l.size)
        l.forEach { it.writeToParcel(this, flags) }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<AppDocuments> {
            override fun createFromParcel(parcel: Parcel): AppDocuments {
                val size = parcel.readInt()
                val documents = ArrayList<ProcessedFile>(size)
                // Reads one file per counted entry; an empty list writes and reads just the zero
                // count.
                repeat(size) {
                    documents.add(ProcessedFile.CREATOR.createFromParcel(parcel))
                }
                return AppDocuments(documents)
            }

            override fun newArray(size: Int) = arrayOfNulls<AppDocuments>(size)
        }
    }
}
