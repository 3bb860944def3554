/*
 * Signals a server-side failure and carries a string resource id, server_error by default.
 */
package com.fenbelia.mygfp.data.error

import com.fenbelia.mygfp.R

data class ServiceAvailabilityException(val messageError: Int = R.string.server_error) : RuntimeException()
