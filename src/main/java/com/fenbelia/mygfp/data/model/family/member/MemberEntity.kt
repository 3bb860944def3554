/*
 * Pairs a member's rank with its family position. They are parcelled in that order: the rank as
 * its constant name, then the position as an int.
 */
package com.fenbelia.mygfp.data.model.family.member

import android.os.Parcel
import android.os.Parcelable

data class MemberEntity(val rank: MEMBER_RANK, val familyPosition: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        rank.writeToParcel(dest, flags)
        dest.writeInt(familyPosition)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberEntity> = object : Parcelable.Creator<MemberEntity> {
            // Kotlin evaluates arguments left to right, so the rank string is read before the int,
            // matching the order in writeToParcel.
            override fun createFromParcel(source: Parcel) = MemberEntity(
                MEMBER_RANK.CREATOR.createFromParcel(source),
                source.readInt()
            )

            override fun newArray(size: Int): Array<MemberEntity?> = arrayOfNulls(size)
        }
    }
}
