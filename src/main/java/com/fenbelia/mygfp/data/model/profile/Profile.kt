/*
 * Holds one profile's login, subscription flag and login type.
 */
package com.fenbelia.mygfp.data.model.profile

data class Profile(
    val login: String,
    val subscribed: Boolean,
    val loginType: String
)
