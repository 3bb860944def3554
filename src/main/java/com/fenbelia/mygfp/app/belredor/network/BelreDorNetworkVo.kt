/*
 * Pairs a nullable url with an int named icon and moves the pair through a Parcel.
 */
package com.fenbelia.mygfp.app.belredor.network

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class BelreDorNetworkVo(
    val url: String?,
    val icon: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString accepts null and readString returns it, so url stays nullable across the
        // round trip; the creator reads url then icon, in the write order.
        out.writeString(url)
        out.writeInt(icon)
    }

    class BelreDorNetworkVoCreator : Parcelable.Creator<BelreDorNetworkVo> {
        override fun createFromParcel(parcel: Parcel): BelreDorNetworkVo {
            return BelreDorNetworkVo(
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BelreDorNetworkVo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BelreDorNetworkVo> = BelreDorNetworkVoCreator()
    }

}
