/*
 * Gson reads the JSON array "healthCareNetworks" into list, the parcelable collection of Partner
 * entries.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PartnerList(
    @field:SerializedName("healthCareNetworks") val list : List<Partner>
) : Parcelable
