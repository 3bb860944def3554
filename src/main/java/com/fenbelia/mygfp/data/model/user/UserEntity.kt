/*
 * Plain value holder filled by UserEntityAdapter.read; only birthDate and partner may be null.
 */
package com.fenbelia.mygfp.data.model.user

import org.joda.time.DateTime

data class UserEntity(
    val firstName: String,
    val lastName: String,
    val birthDate: DateTime?,
    val email: String,
    val socialNumber: String,
    val socialKeyNumber: String,
    val partner: Partner?
)
