/*
 * Holds four required strings: surName, birthDate, ssNumber and zipCode; none may be null.
 */
package com.fenbelia.mygfp.data.command

data class RegistrationCommand(
    val surName: String,
    val birthDate: String,
    val ssNumber: String,
    val zipCode: String
)
