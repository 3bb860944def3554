/*
 * Wraps the list built by HospitalizationTypesAdapter, kept in JSON array order.
 */
package com.fenbelia.mygfp.data.model.medicalrequest

data class HospitalizationTypes(
    val list: List<HospitalizationType>
)
