/*
 * Map that supplies its own b lookup, which the a extension calls first.
 */
package o6

internal interface f0_2<K, V> : Map<K, V> {
    fun b(key: K): V
}
