package annotations

import h8.b_2

/**
 * A set of annotations.
 */
public interface Annotations : Iterable<Annotation> {
    /**
     * @return true if this collection contains an annotation with the given fully qualified name.
     */
    fun hasAnnotation(fqName: b_2): Boolean =
        findAnnotation(fqName) != null

    /**
     * @return the first annotation on this collection of annotations with the given fully qualified name.
     */
    fun findAnnotation(fqName: b_2): Annotation? =
        find { it.fqName == fqName }

    /**
     * The EMPTY instance below is the shared result for every empty input.
     */
    companion object {
        /**
         * An empty set of annotations.
         */
        val EMPTY: Annotations = object : Annotations {
            override fun isEmpty(): Boolean = true
            // An empty set never holds a match, so this skips the search.
            override fun findAnnotation(fqName: b_2): Nothing? = null
            override fun iterator(): Iterator<Annotation> = emptyList<Annotation>().iterator()
            override fun toString(): String = "EMPTY"
        }

        /**
         * Empty input always maps to EMPTY; other lists are kept by reference, not copied.
         */
        fun create(annotations: List<Annotation>): Annotations =
            if (annotations.isEmpty()) EMPTY else ListAnnotations(annotations)
    }

    /**
     * @return true if there are no annotations on this collection.
     */
    fun isEmpty(): Boolean

}
