/*
 * Holds one contract record and lets it cross process or component boundaries as an Android
 * Parcel. writeToParcel lays the fields out in a fixed order, and the companion CREATOR rebuilds a
 * Contract by reading them back in that same order.
 */
package com.fenbelia.mygfp.data.model.contracts

import android.os.Parcel
import android.os.Parcelable

data class Contract(
    val companyId: Long,
    val companyLabel: String?,
    val productName: String?,
    val incomingDate: String?,
    val policyType: String?,
    val outgoingDate: String? = null,
    val familyPosition: Int
): Parcelable {

    /**
     * The write order is the only format: a long, five nullable strings, then an int.
     * createFromParcel reads by position, so reordering either side shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(companyId)
        parcel.writeString(companyLabel)
        parcel.writeString(productName)
        parcel.writeString(incomingDate)
        parcel.writeString(policyType)
        // outgoingDate defaults to null but is still written, which keeps the number of slots
        // fixed.
        parcel.writeString(outgoingDate)
        parcel.writeInt(familyPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Contract> {
        override fun createFromParcel(parcel: Parcel): Contract {
            return Contract(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Contract?> {
            return arrayOfNulls(size)
        }
    }

}
