package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import g4.c_2
import kotlinx.parcelize.Parcelize

/**
 * Entries are PartnerDetail, each with its own parameters list, not plain Partner.
 */
@Parcelize
data class PartnerListDetails(
    @field:c_2("healthCareNetworksDetails") val list : List<PartnerDetail>
) : Parcelable
