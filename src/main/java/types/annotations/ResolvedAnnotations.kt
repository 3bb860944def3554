/*
 * Presents an owner's annotations as an m7.g_2, mapping each one through the function built from
 * c.a().r().f. Lookup by name tries the owner first and falls back to s7.c_2.a.
 */
package types.annotations

internal class ResolvedAnnotations(
    private val c: u7.h_2,
    private val annotationOwner: y7.d_2
) : m7.g_2 {
    private val cache = c.a().r().f {
        s7.c_2.e(it, c)
    }

    override fun f(fqName: h8.b_2): m7.c_2? {
        return annotationOwner.f(fqName)?.let(cache)
                ?: s7.c_2.a(fqName, annotationOwner, c)
    }

    override fun isEmpty(): Boolean =
        !annotationOwner.annotations.any() &&
        !annotationOwner.q()

    override fun iterator(): Iterator<m7.c_2> {
        val annotations =
                annotationOwner.annotations.asSequence().mapNotNull(cache).plus(
                        s7.c_2.a(
                                i7.g_2.m.x, annotationOwner, c)
                )

        // The result of s7.c_2.a appended above may be null, and filterNotNull drops it, so
        // iteration never yields null.
        return annotations.filterNotNull().iterator()
    }
}
