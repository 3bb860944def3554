/*
 * Carries comments for one envelope; Gson writes the id under the JSON key "envelope".
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

/**
 * Only the id, comments and family position are required; type, theme, email subject and subtheme
 * default to null.
 */
data class EnvelopeDataContactCommand(
    @SerializedName("envelope") val id: Int,
    val comments: String,
    val familyPosition: Int,
    val type: String? = null,
    val theme: String? = null,
    val emailSubject: String? = null,
    val subTheme: String? = null
)
