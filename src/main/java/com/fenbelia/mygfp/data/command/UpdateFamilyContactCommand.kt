/*
 * Carries a required phoneNumber, while mobileNumber and email may be null.
 */
package com.fenbelia.mygfp.data.command

data class UpdateFamilyContactCommand(
    val phoneNumber : String,
    val mobileNumber : String?,
    val email : String?
)
