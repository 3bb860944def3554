/*
 * Attaches one file's content and name to an envelope, whose id Gson writes as "envelope".
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

data class EnvelopeFileCommand(
    @SerializedName("envelope") val id: Int,
    val fileContent: String,
    val fileName: String
)
