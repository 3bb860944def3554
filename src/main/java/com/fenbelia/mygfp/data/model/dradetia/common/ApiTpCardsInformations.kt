/*
 * Gson reads the JSON array under the key "dradeTiaInformations" into a list, and @Parcelize lets
 * Android components pass it around.
 */
package com.fenbelia.mygfp.data.model.dradetia.common

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ApiTpCardsInformations(
    @field:SerializedName("dradeTiaInformations")
    val dradeTiaInformations: List<ApiDradeTiaInformations>
) : Parcelable
