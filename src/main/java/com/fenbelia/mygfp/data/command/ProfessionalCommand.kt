package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

/**
 * The property is named postalCode, but its SerializedName annotation carries "zipCode".
 */
data class ProfessionalCommand(
    @field:SerializedName("zipCode") val postalCode: String,
    val code: String
)
