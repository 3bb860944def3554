/*
 * Gson fills this parcelable holder from a JSON object's "domains" list and its "total" count.
 */
package com.fenbelia.mygfp.data.model.dradetia.common

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * total is read as its own JSON value, so nothing here ties it to domains.size.
 */
@Parcelize
data class ApiTpCardsDomains(
    @field:SerializedName("domains")
    val domains : List<ApiDomain>,
    @field:SerializedName("total")
    val total : Long
) : Parcelable
