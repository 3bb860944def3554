package com.fenbelia.mygfp.data.command

import g4.c_2

/**
 * The property is named postalCode, but its c_2 annotation carries "zipCode".
 */
data class ProfessionalCommand(
    @field:c_2("zipCode") val postalCode: String,
    val code: String
)
