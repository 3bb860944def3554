/*
 * Compares dot-separated numeric version strings part by part and classifies how the remote
 * version relates to the local one.
 */
package app.version

object VersionComparator {

    fun compareVersions(localVersion: String, apiVersion: String): ComparisonResult {
        val localParts = localVersion.split(".").toTypedArray()
        val apiParts = apiVersion.split(".").toTypedArray()
        val minLength = minOf(localParts.size, apiParts.size)
        var result = ComparisonResult.SAME_VERSION

        if (minLength == 0) {
            // One of the versions has no parts
            return ComparisonResult.IMPOSSIBLE_TO_COMPARE
        }

        // The first differing part decides the result: a lower local part at index 0 is a major
        // update, and at a later index a minor one; a higher local part gives LOCAL_MORE_RECENT. A
        // non-numeric or negative part stops with IMPOSSIBLE_TO_COMPARE. For example, "1.4"
        // against "2.0" gives NEW_MAJOR_VERSION, and "1.4" against "1.5" gives NEW_MINOR_VERSION.
        for (i in 0 until minLength) {
            val partLocal = localParts[i].toIntOrNull() ?: -1
            val partApi = apiParts[i].toIntOrNull() ?: -1

            if (partLocal < 0 || partApi < 0) {
                return ComparisonResult.IMPOSSIBLE_TO_COMPARE
            } else if (partLocal < partApi) {
                result = if (i == 0) ComparisonResult.NEW_MAJOR_VERSION else ComparisonResult.NEW_MINOR_VERSION
                break
            } else if (partLocal > partApi) {
                result = ComparisonResult.LOCAL_MORE_RECENT
                break
            }
        }
        // When the shared parts are equal and the API version has extra parts, as in "1.4" against
        // "1.4.1", the result is a minor update if every API part is an integer. Extra local parts
        // leave SAME_VERSION.
        if (result == ComparisonResult.SAME_VERSION && localParts.size < apiParts.size) {
            val areAllRemainingNumbers = apiParts.all {
                try {
                    it.toInt()
                    true
                } catch (e: NumberFormatException) {
                    false
                }
            }

            if (areAllRemainingNumbers) {
                return ComparisonResult.NEW_MINOR_VERSION
            } else {
                // api version has more parts and not all parts are numbers
                return ComparisonResult.IMPOSSIBLE_TO_COMPARE
            }
        }

        return result
    }

    enum class ComparisonResult {
        SAME_VERSION,
        NEW_MAJOR_VERSION,
        NEW_MINOR_VERSION,
        IMPOSSIBLE_TO_COMPARE,
        LOCAL_MORE_RECENT
    }
}
