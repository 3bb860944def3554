/*
 * Holds the old and new password, both as required non-null strings.
 */
package com.fenbelia.mygfp.data.command

data class UpdatePasswordCommand(
    val oldPassword: String,
    val newPassword: String
)
