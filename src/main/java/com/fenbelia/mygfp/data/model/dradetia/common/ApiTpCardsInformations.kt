package com.fenbelia.mygfp.data.model.dradetia.common

import android.os.Parcelable
import g4.c_2
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes this list in order, so element order survives parcelling.
 */
@Parcelize
data class ApiTpCardsInformations(
    @field:c_2("dradeTiaInformations")
    val dradeTiaInformations: List<ApiDradeTiaInformations>
) : Parcelable
