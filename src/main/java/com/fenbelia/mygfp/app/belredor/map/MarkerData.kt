/*
 * Holds one map marker (its position, two int values named for the selected and unselected marker
 * looks, a selection flag and the Professional it belongs to) and lets it travel through a Parcel.
 * writeToParcel delegates to writeData, and the CREATOR delegates to create. These two companion
 * functions must read and write the same fields in the same order.
 */
package com.fenbelia.mygfp.app.belredor.map

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.fenbelia.mygfp.data.model.belredor.Professional
import nz.co.trademe.mapme.LatLng

@SuppressLint("ParcelCreator")
data class MarkerData(
    val latLng: LatLng,
    val markerSelected: Int,
    val markerUnselected: Int,
    val selected: Boolean,
    val professional: Professional
) : Parcelable {

    val isSelected: Boolean
        get() = selected

    override fun describeContents(): Int = 0

    /**
     * Write this object data to Parcel
     * @param dest this Parcel object
     * @param flags used for the write
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        writeData(
            this,
            dest,
            flags
        )
    }

    class MarkerDataCreator : Parcelable.Creator<MarkerData> {
        override fun createFromParcel(parcel: Parcel): MarkerData = create(parcel)
        override fun newArray(size: Int): Array<MarkerData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarkerData> =
            MarkerDataCreator()

        fun create(parcel: Parcel): MarkerData {
            // Kotlin evaluates arguments left to right, so the first double read is the latitude,
            // matching the write order in writeData.
            val latLng = LatLng(parcel.readDouble(), parcel.readDouble())
            val markerSelected = parcel.readInt()
            val markerUnselected = parcel.readInt()
            // The flag travels as a byte: 1 means selected, and any other byte value reads as
            // false.
            val isSelected = parcel.readByte() == 1.toByte()
            // The non-null assertion makes a parcel that holds null at this position fail with
            // NullPointerException.
            val professional = parcel.readParcelable<Professional>(Professional::class.java.classLoader)!!
            return MarkerData(
                latLng,
                markerSelected,
                markerUnselected,
                isSelected,
                professional
            )
        }

        fun writeData(data: MarkerData, parcel: Parcel, flags: Int) {
            parcel.writeDouble(data.latLng.latitude)
            parcel.writeDouble(data.latLng.longitude)
            parcel.writeInt(data.markerSelected)
            parcel.writeInt(data.markerUnselected)
            parcel.writeByte(if (data.isSelected) 1.toByte() else 0.toByte())
            parcel.writeParcelable(data.professional, flags)
        }
    }
}
