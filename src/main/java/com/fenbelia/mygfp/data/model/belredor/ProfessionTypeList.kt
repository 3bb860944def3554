/*
 * Wraps the profession type list that Gson reads from the JSON key healthcareProfessionTypes.
 */
package com.fenbelia.mygfp.data.model.belredor

import com.google.gson.annotations.SerializedName

data class ProfessionTypeList(@SerializedName("healthcareProfessionTypes") val list: List<ProfessionType>)
