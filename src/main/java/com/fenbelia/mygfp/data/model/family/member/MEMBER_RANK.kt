/*
 * Lists the family member ranks, each tied to a string resource id in type. A rank is parcelled by
 * its constant name.
 */
package com.fenbelia.mygfp.data.model.family.member

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.fenbelia.mygfp.R

@Keep
enum class MEMBER_RANK(@Keep val type: Int) : Parcelable {
    @Keep PARTNER(R.string.partner),
    @Keep CHILD(R.string.child),
    @Keep MAIN(R.string.main),
    @Keep OTHER_BENEFICIARY(R.string.other_beneficiary);

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The name is read back through valueOf, so a renamed constant cannot read old parcels. An
        // unknown name makes valueOf throw, and a null string fails at the !!.
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MEMBER_RANK> = object : Parcelable.Creator<MEMBER_RANK> {
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int): Array<MEMBER_RANK?> = arrayOfNulls(size)
        }
    }
}
