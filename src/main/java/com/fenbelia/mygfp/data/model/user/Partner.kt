/*
 * Gson maps the JSON key "name" to label, and Partner.image() uppercases label to choose a
 * drawable, so matching ignores case.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Partner(
    @field:SerializedName("name") val label: String?,
    @field:SerializedName("url") val url: String? = null
) :
    Parcelable
