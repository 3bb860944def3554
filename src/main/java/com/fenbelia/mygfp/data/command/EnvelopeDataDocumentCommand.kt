/*
 * Describes the document in one envelope; Gson writes the id under the key "envelope".
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

/**
 * Only the type code and family position are required; the other fields default to null.
 */
data class EnvelopeDataDocumentCommand(
    @SerializedName("envelope") val id: Int,
    val typeCode: String,
    val familyPosition: Int,
    val subTypeCode: String? = null,
    val billingDate: String? = null,
    val amount: String? = null,
    val professionalId: String? = null
)
