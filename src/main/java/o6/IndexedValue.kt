/*
 * Pairs a value with its zero-based position, as produced by d0_2.
 */
package o6

public data class IndexedValue<out T>(val index: Int, val value: T)
