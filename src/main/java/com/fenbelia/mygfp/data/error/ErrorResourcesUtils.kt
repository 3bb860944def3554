/*
 * Resolves a resource name to its int id by reading a static field of the given class through
 * reflection.
 */
package com.fenbelia.mygfp.data.error

import java.lang.reflect.Field
import timber.log.Timber

class ErrorResourcesUtils {
    companion object {
        fun <T> getResId(resName: String, clazz: Class<T>, errorId: Int): Int {
            Timber.d("getResId string: $resName")
            return try {
                val idField: Field = clazz.getDeclaredField(resName)
                idField.getInt(null)
            } catch (e: Exception) {
                Timber.d("getResId Error")
                errorId
            }
        }

    }
}
