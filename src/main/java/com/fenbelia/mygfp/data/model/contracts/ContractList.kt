/*
 * Sends a list of Contract objects through a Parcel. It writes a count first and then each
 * contract's fields inline. On reading, it uses that count to know how many contracts to rebuild.
 */
package com.fenbelia.mygfp.data.model.contracts

import android.os.Parcel
import android.os.Parcelable

data class ContractList(val contractSubscribed: List<Contract>): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(contractSubscribed.size)
        // There is no separator between contracts, so reading works only because Contract consumes
        // exactly the values it wrote.
        contractSubscribed.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContractList> {
        override fun createFromParcel(parcel: Parcel): ContractList {
            // An empty list writes 0, so the loop reads nothing and yields an empty ContractList.
            val buffSize = parcel.readInt()
            val tempList = ArrayList<Contract>(buffSize)
            var i = 0
            while (i < buffSize) {
                tempList.add(Contract.createFromParcel(parcel))
                i++
            }
            return ContractList(tempList)
        }

        override fun newArray(size: Int): Array<ContractList?> {
            return arrayOfNulls(size)
        }
    }
}
