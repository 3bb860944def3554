package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import g4.c_2
import kotlinx.parcelize.Parcelize

/**
 * This is a separate type from Partner, so image() does not apply to it.
 */
@Parcelize
data class PartnerDetail(
    @field:c_2("name") val label: String?,
    @field:c_2("url") val url: String? = null,
    @field:c_2("parameters") val parameters: List<DetailParameter>
) :
    Parcelable
