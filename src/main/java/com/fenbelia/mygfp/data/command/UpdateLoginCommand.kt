/*
 * Wraps a single non-null login string as an immutable value object.
 */
package com.fenbelia.mygfp.data.command

data class UpdateLoginCommand(
    val login: String
)
