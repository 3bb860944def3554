package com.fenbelia.mygfp.data.model.registration

import com.google.gson.annotations.SerializedName

/**
 * Registration validation type.
 *
 * @property type validation type
 */
data class RegistrationValidationType(
    @SerializedName("validationType")
    val type: String
)
