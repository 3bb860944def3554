@file:JvmName("h0_2")

package o6

/** Returns the value stored for [key], throwing when the map has no such key. */
@Suppress("UNCHECKED_CAST")
public fun <K, V> Map<K, out V>.a(key: K): V {
    if (this is f0_2<*, *>) {
        return (this as f0_2<K, V>).b(key)
    }
    val value = get(key)
    // A null value counts as present when the key exists, so it is returned rather than thrown.
    if (value == null && !containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    return value as V
}
