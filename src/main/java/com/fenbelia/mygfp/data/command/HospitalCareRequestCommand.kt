package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

/**
 * SerializedName values hold the wire keys, so the Kotlin names can differ from the JSON. beneficiary
 * is skipped when deserializing. hospitalAddress2 is nullable but has no default, so every caller
 * must pass it, even as null.
 */
data class HospitalCareRequestCommand(
    @field:SerializedName("incomingDate")
    val admissionDate: String,
    @field:Expose(deserialize = false)
    val beneficiary: String,
    val beneficiarySurname: String,
    val beneficiaryFirstname: String,
    @field:SerializedName("hospitalizationType")
    val hospitalizationTypeCode: String,
    @field:SerializedName("insuredMail")
    val patientEmail: String,
    @field:SerializedName("establishmentName")
    val hospitalName: String,
    @field:SerializedName("establishmentAddress")
    val hospitalAddress: String,
    @field:SerializedName("establishmentZipCode")
    val hospitalPostalCode: String,
    @field:SerializedName("establishmentCity")
    val hospitalCity: String,
    @field:SerializedName("establishmentPhone")
    val hospitalPhone: String,
    @field:SerializedName("establishmentFax")
    val hospitalFax: String? = null,
    @field:SerializedName("establishmentMail")
    val hospitalEmail: String? = null,
    @field:SerializedName("establishmentAddressAddition")
    val hospitalAddress2: String?,
    @field:SerializedName("hospitalizationDuration")
    val admissionDuration: String? = null,
    @field:SerializedName("insuredPhone")
    val patientPhone: String? = null,
    @field:SerializedName("otherHospitalizationType")
    val otherHospitalizationTypeCode : String? = null
)
