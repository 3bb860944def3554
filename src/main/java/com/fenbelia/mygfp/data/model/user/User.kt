/*
 * Carries a user's identity and numbering codes plus optional contact, partner and address data,
 * parcelable through kotlinx.parcelize and mapped by Gson on the SerializedName keys when no
 * custom adapter takes over.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import com.fenbelia.mygfp.data.model.address.AddressInformation
import com.fenbelia.mygfp.data.model.contact.ContactEntity
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

/**
 * UserAdapter neither writes nor reads userContact, partner, address or teleTransmission, so a
 * User it reads holds them at their null defaults.
 */
@Parcelize
data class User(
        @SerializedName("id") val id: String,
        @SerializedName("firstName") val firstName: String,
        @SerializedName("lastName") val lastName: String,
        @SerializedName("birthDate") val birthDate: DateTime?,
        @SerializedName("email") val email: String?,
        @SerializedName("socialNumber") val socialNumber: String,
        @SerializedName("codeCaisse") val codeCaisse: String,
        @SerializedName("codeRegime") val codeRegime: String,
        @SerializedName("socialKeyNumber") val socialKeyNumber: String,
        @SerializedName("userContact") val userContact: ContactEntity? = null,
        @SerializedName("partner") val partner: Partner? = null,
        @SerializedName("address") val address: AddressInformation? = null,
        @SerializedName("teleTransmission") val teleTransmission: String? = null,
        @SerializedName("mainFamilyPosition") val mainFamilyPosition: Int
): Parcelable
