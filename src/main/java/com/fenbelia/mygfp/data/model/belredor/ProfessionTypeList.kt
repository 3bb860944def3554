package com.fenbelia.mygfp.data.model.belredor

import serialization.JsonField

/**
 * Maps the JSON "healthcareProfessionTypes" array onto list.
 */
data class ProfessionTypeList(@JsonField("healthcareProfessionTypes") val list: List<ProfessionType>)
