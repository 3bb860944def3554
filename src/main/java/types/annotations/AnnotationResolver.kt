/*
 * Pairs the receiver with an annotation owner as a ResolvedAnnotations view.
 */
package types.annotations

internal fun u7.h_2.resolveAnnotations(annotationsOwner: y7.d_2): m7.g_2 =
    ResolvedAnnotations(this, annotationsOwner)
