/*
 * Failure response with a parsed error key, which getResId maps to a matching string resource or a
 * fallback id.
 */
package com.fenbelia.mygfp.data.error

import com.fenbelia.mygfp.R
import retrofit2.Response

class ApiException(
    val apiError: ApiErrorWrapper,
    response: Response<*>
) : ResponseException(response) {

    fun getResId(integer: Int? = null): Int {
        return ErrorResourcesUtils.getResId(apiError.error.message, R.string::class.java, integer ?: R.string.server_error)
    }
}
