/*
 * Adds one throwable to another as suppressed, calling addSuppressed when the Android SDK level
 * read by reflection is at least 19 and otherwise deferring to the superclass's a.
 */
package compat.suppression

import java.lang.reflect.InvocationTargetException

open class SuppressionCompat : t6.a_2() {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun a(cause: Throwable, exception: Throwable) {
        if (isAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception)
        }
    }

    private object SdkIntHolder {
        @JvmField
        val SDK_INT: Int?

        init {
            // Reads Build.VERSION.SDK_INT by reflection; stays null when unavailable or not positive.
            var sdkInt: Int? = null

            try {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = versionClass.getField("SDK_INT")
                val versionValue = sdkIntField.get(null)

                if (versionValue is Int && versionValue > 0) {
                    sdkInt = versionValue
                }
            } catch (error: Throwable) {

            }

            SDK_INT = sdkInt
        }
    }

    private fun isAtLeast(version: Int): Boolean {
        // A null level counts as new enough, e.g. when the Build class lookup throws, so
        // addSuppressed is used; level 18 gives false and takes the superclass path.
        return SdkIntHolder.SDK_INT == null || SdkIntHolder.SDK_INT >= version
    }
}
