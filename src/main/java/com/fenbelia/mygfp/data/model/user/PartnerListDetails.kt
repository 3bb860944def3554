/*
 * Gson reads the JSON array "healthCareNetworksDetails" into list, the parcelable collection of
 * PartnerDetail entries.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PartnerListDetails(
    @field:SerializedName("healthCareNetworksDetails") val list : List<PartnerDetail>
) : Parcelable
