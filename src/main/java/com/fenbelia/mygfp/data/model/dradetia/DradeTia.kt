package com.fenbelia.mygfp.data.model.dradetia

import com.google.gson.annotations.SerializedName

/**
 * TP card.
 *
 * @property card TP card
 */
data class DradeTia(
    @SerializedName("carte_tp")
    val card: String
)
