/*
 * Holds a throwable so it can travel inside ThrowableException.
 */
package com.fenbelia.mygfp.data.error

data class ThrowableError(
        val throwable: Throwable
)
