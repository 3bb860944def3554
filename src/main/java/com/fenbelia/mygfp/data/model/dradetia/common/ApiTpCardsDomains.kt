package com.fenbelia.mygfp.data.model.dradetia.common

import android.os.Parcelable
import g4.c_2
import kotlinx.parcelize.Parcelize

/**
 * Nothing here ties total to domains.size; the two may differ.
 */
@Parcelize
data class ApiTpCardsDomains(
    @field:c_2("domains")
    val domains : List<ApiDomain>,
    @field:c_2("total")
    val total : Long
) : Parcelable
