/*
 * Looks up the entry for an applicability type in an EnumMap and rebuilds it as a z7.d_2. It
 * returns null when the key is null or absent.
 */
package types.annotations

import java.util.EnumMap

internal class NullabilityQualifiers(
    val nullabilityQualifiers: EnumMap<r7.a_2.a_3, z7.h_2>
) {
    fun getQualifier(applicabilityType: r7.a_2.a_3?): z7.d_2? {
        val qualifierInfo = nullabilityQualifiers[applicabilityType]

        return qualifierInfo?.run {
            z7.d_2(c(), null,
                   false, d())
        }
    }
}
