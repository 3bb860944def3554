package com.fenbelia.mygfp.data.error

import java.lang.reflect.Field
import ub.Logger

class ErrorResourcesUtils {
    companion object {
        /**
         * Reads the static int field named resName from clazz. A missing, non-static or non-int
         * field makes it return errorId.
         */
        fun <T> getResId(resName: String, clazz: Class<T>, errorId: Int): Int {
            Logger.debug("getResId string: $resName")
            return try {
                val idField: Field = clazz.getDeclaredField(resName)
                idField.getInt(null)
            } catch (e: Exception) {
                Logger.debug("getResId Error")
                errorId
            }
        }

    }
}
