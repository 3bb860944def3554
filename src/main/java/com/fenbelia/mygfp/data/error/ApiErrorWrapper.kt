/*
 * Carries an ApiError together with an optional HTTP status code.
 */
package com.fenbelia.mygfp.data.error

data class ApiErrorWrapper(
        val error: ApiError,
        val statusCode: Int?
)
