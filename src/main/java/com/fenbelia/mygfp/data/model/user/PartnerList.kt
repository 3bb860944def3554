package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import g4.c_2
import kotlinx.parcelize.Parcelize

/**
 * Each entry is a Partner, so image() gives its logo or a search icon.
 */
@Parcelize
data class PartnerList(
    @field:c_2("healthCareNetworks") val list : List<Partner>
) : Parcelable
