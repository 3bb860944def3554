/*
 * Parcelable value for a picked file: its name, current and original URIs, FileType and size, plus
 * a DiffUtil callback for list adapters. writeToParcel and CREATOR must write and read the fields
 * in the same order.
 */
package com.fenbelia.mygfp.app.common

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil

data class ProcessedFile(val fileName: String, val uri: Uri, val type: FileType,
                         val size: Long, val originalUri: Uri) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fileName)
        out.writeParcelable(uri, flags)
        // Stored by enum name; valueOf in createFromParcel throws if that name no longer exists.
        out.writeString(type.name)
        out.writeLong(size)
        out.writeParcelable(originalUri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Both checks use data-class equality over all five fields.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProcessedFile>() {

            override fun areItemsTheSame(oldItem: ProcessedFile, newItem: ProcessedFile) = oldItem == newItem

            override fun areContentsTheSame(oldItem: ProcessedFile, newItem: ProcessedFile) = oldItem == newItem
        }

        val diffCallback get() = DIFF_CALLBACK

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProcessedFile> {

            // Null strings or URIs fail the !! assertions and throw.
            override fun createFromParcel(parcel: Parcel) = ProcessedFile(parcel.readString()!!,
                    parcel.readParcelable<Uri>(ProcessedFile::class.java.classLoader)!!,
                    FileType.valueOf(parcel.readString()!!),
                    parcel.readLong(),
                    parcel.readParcelable<Uri>(ProcessedFile::class.java.classLoader)!!)

            override fun newArray(size: Int) = arrayOfNulls<ProcessedFile>(size)
        }
    }
}
