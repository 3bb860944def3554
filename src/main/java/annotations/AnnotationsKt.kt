/*
 * Joins two annotation sets, avoiding a wrapper when either side is empty.
 */
package annotations

operator fun Annotations.plus(annotations: Annotations) =
    when {
        isEmpty() -> annotations
        annotations.isEmpty() -> this
        else -> CompositeAnnotations(this, annotations)
    }
