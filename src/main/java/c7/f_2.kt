/*
 * Marks a value read from a given receiver, as in i_2, as also a Kotlin KProperty.
 */
package c7

public interface f_2<T, V> : i_2<T, V>, kotlin.reflect.KProperty<V>
