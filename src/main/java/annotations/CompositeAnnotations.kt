/*
 * Presents several Annotations as one set. Lookups and iteration go through the delegates in list
 * order, so the first delegate that holds a name wins. The set is empty only when every delegate
 * is empty.
 */
package annotations

import h8.b_2

class CompositeAnnotations(private val delegates: List<Annotations>) : Annotations {
    constructor(vararg delegates: Annotations) : this(delegates.toList())

    override fun hasAnnotation(fqName: b_2) = delegates.any { it.hasAnnotation(fqName) }

    override fun findAnnotation(fqName: b_2) = delegates.asSequence().mapNotNull { it.findAnnotation(fqName) }.firstOrNull()

    override fun isEmpty() = delegates.all { it.isEmpty() }

    override fun iterator() = delegates.asSequence().flatMap { it.asSequence() }.iterator()
}
