package com.fenbelia.mygfp.data.command

import json.JsonField
import json.JsonOptions

/**
 * JsonField values hold the wire keys, so the Kotlin names can differ from the JSON. beneficiary
 * is skipped when deserializing. hospitalAddress2 is nullable but has no default, so every caller
 * must pass it, even as null.
 */
data class HospitalCareRequestCommand(
    @field:JsonField("incomingDate")
    val admissionDate: String,
    @field:JsonOptions(deserialize = false)
    val beneficiary: String,
    val beneficiarySurname: String,
    val beneficiaryFirstname: String,
    @field:JsonField("hospitalizationType")
    val hospitalizationTypeCode: String,
    @field:JsonField("insuredMail")
    val patientEmail: String,
    @field:JsonField("establishmentName")
    val hospitalName: String,
    @field:JsonField("establishmentAddress")
    val hospitalAddress: String,
    @field:JsonField("establishmentZipCode")
    val hospitalPostalCode: String,
    @field:JsonField("establishmentCity")
    val hospitalCity: String,
    @field:JsonField("establishmentPhone")
    val hospitalPhone: String,
    @field:JsonField("establishmentFax")
    val hospitalFax: String? = null,
    @field:JsonField("establishmentMail")
    val hospitalEmail: String? = null,
    @field:JsonField("establishmentAddressAddition")
    val hospitalAddress2: String?,
    @field:JsonField("hospitalizationDuration")
    val admissionDuration: String? = null,
    @field:JsonField("insuredPhone")
    val patientPhone: String? = null,
    @field:JsonField("otherHospitalizationType")
    val otherHospitalizationTypeCode : String? = null
)
