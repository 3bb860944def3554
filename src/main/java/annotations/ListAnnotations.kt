/*
 * Wraps a plain list as Annotations, and lookups use the interface defaults that scan the list in
 * order.
 */
package annotations

class ListAnnotations(private val annotations: List<Annotation>) : Annotations {
    override fun isEmpty(): Boolean = annotations.isEmpty()
    override fun iterator(): Iterator<Annotation> = annotations.iterator()
    override fun toString(): String = annotations.toString()
}
