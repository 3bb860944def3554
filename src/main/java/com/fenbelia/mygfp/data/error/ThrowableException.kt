/*
 * Throwable carrying a ThrowableError; ApiErrorOperator raises it for upstream errors.
 */
package com.fenbelia.mygfp.data.error

class ThrowableException(val throwableError: ThrowableError) : Throwable()
