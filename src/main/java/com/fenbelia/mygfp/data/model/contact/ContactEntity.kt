/*
 * Holds one contact's email, phone number and mobile number, each nullable. Gson maps them by
 * their JSON field names, and they pass through a Parcel as three strings.
 */
package com.fenbelia.mygfp.data.model.contact

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ContactEntity(
        @SerializedName("email") val email: String?,
        @SerializedName("phoneNumber") val phoneNumber: String?,
        @SerializedName("mobileNumber") val mobileNumber: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ContactEntity> {
        override fun createFromParcel(parcel: Parcel): ContactEntity {

            // Reads the strings in the order writeToParcel writes them: email, phoneNumber, then
            // mobileNumber. Changing the order on only one side would put values into the wrong
            // fields.
            return ContactEntity(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ContactEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(email)
        out.writeString(phoneNumber)
        out.writeString(mobileNumber)
    }
}
