/*
 * One entry pairing a code and a label, both required by HospitalizationTypesAdapter.
 */
package com.fenbelia.mygfp.data.model.medicalrequest

data class HospitalizationType(
    val typeCode: String,
    val typeLabel: String
)
