/*
 * Runtime exception that keeps the failed Retrofit response for callers.
 */
package com.fenbelia.mygfp.data.error

import retrofit2.Response

open class ResponseException(private val response: Response<*>) : RuntimeException() {

    fun response(): Response<*> = response
}
