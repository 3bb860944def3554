package com.fenbelia.mygfp.data.model.token

import com.google.gson.annotations.SerializedName

/**
 * Access token.
 *
 * @property token access token
 * @property refreshToken refresh token
 * @property expiresIn time before expiration
 * @property tokenType type of token
 */
data class AccessToken(
  @SerializedName("access_token")
  val token: String,
  @SerializedName("refresh_token")
  val refreshToken: String?,
  @SerializedName("expires_in")
  val expiresIn: Long,
  @SerializedName("token_type")
  val tokenType: String?
)
