package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import g4.c_2
import kotlinx.parcelize.Parcelize

/**
 * Both name and value are non-null strings; value is never parsed here.
 */
@Parcelize
data class DetailParameter(
    @field:c_2("name") val name: String,
    @field:c_2("value") val value: String
) : Parcelable
