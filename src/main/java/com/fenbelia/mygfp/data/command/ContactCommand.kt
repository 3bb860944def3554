/*
 * Contact request payload whose Gson annotations set the JSON keys; for example, subject is
 * written as emailSubject. Only comments is required, and every other field defaults to null.
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

data class ContactCommand(
    @SerializedName("emailSubject") val subject: String? = null,
    @SerializedName("comments") val comments: String,
    @SerializedName("fileContent") val fileContent: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("theme") val theme: String? = null,
    @SerializedName("subTheme") val subTheme: String? = null,
    @SerializedName("fileName") val fileName: String? = null
)
