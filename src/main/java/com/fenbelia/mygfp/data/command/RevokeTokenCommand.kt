package com.fenbelia.mygfp.data.command

import g4.c_2

/**
 * Same shape and c_2 key as RefreshTokenCommand, but this one is not Parcelable.
 */
data class RevokeTokenCommand(
    @field:c_2("refresh_token") val refreshToken: String?
)
