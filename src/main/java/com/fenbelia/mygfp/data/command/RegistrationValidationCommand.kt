/*
 * Pairs a required login and password with a token that may be null.
 */
package com.fenbelia.mygfp.data.command

data class RegistrationValidationCommand(
    val token: String?,
    val login: String,
    val password: String
)
