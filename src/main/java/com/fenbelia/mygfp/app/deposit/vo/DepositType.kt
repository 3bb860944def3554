/*
 * Parcelable pairing of a deposit type enum and a file Uri. The enum is stored by name and
 * restored with valueOf, which throws if that name no longer exists.
 */
package com.fenbelia.mygfp.app.deposit.vo

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class DepositType(
        val typeEnum: DepositTypeEnum,
        val uri: Uri
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(typeEnum.name)
        out.writeParcelable(uri, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DepositType> = object : Parcelable.Creator<DepositType> {
            override fun createFromParcel(parcel: Parcel) = DepositType(
                    typeEnum = DepositTypeEnum.valueOf(parcel.readString()),
                    uri = parcel.readParcelable(DepositType::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<DepositType?> = arrayOfNulls(size)
        }
    }
}
