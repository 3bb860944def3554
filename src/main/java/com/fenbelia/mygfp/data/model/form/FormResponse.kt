/*
 * Response model carrying only a boolean result flag.
 */
package com.fenbelia.mygfp.data.model.form

data class FormResponse(
    val result: Boolean
)
