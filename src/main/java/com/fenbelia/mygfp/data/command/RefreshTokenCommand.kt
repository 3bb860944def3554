/*
 * Holds a nullable refresh token that Gson writes under the key refresh_token, and is Parcelable
 * through @Parcelize.
 */
package com.fenbelia.mygfp.data.command

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class RefreshTokenCommand(
    @field:SerializedName("refresh_token") val refreshToken: String?
) : Parcelable
