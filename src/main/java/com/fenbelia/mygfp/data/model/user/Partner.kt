package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import g4.c_2
import kotlinx.parcelize.Parcelize

/**
 * label may be null, and image() then falls back to the search icon.
 */
@Parcelize
data class Partner(
    @field:c_2("name") val label: String?,
    @field:c_2("url") val url: String? = null
) :
    Parcelable
