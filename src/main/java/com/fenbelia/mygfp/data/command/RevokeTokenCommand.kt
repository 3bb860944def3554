package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

/**
 * Same shape and SerializedName key as RefreshTokenCommand, but this one is not Parcelable.
 */
data class RevokeTokenCommand(
    @field:SerializedName("refresh_token") val refreshToken: String?
)
