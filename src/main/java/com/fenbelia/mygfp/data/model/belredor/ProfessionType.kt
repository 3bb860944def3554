/*
 * Holds one profession type as a code paired with its display label.
 */
package com.fenbelia.mygfp.data.model.belredor

data class ProfessionType(
    val code: String,
    val label: String
)
