/*
 * Holds a normalized error key and its HTTP status code.
 */
package com.fenbelia.mygfp.data.error

data class ApiError(
        val message: String,
        val code: Int
)
