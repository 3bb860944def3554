/*
 * Holds the same label and url as Partner, plus a list of name/value parameters, with label again
 * read from the JSON key "name".
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PartnerDetail(
    @field:SerializedName("name") val label: String?,
    @field:SerializedName("url") val url: String? = null,
    @field:SerializedName("parameters") val parameters: List<DetailParameter>
) :
    Parcelable
