package c7

import kotlin.jvm.functions.Function1

/**
 * A value that is read from a given receiver.
 */
public interface i_2<T, out V> : kotlin.reflect.KProperty<V>, Function1<T, V> {
    /**
     * Returns the value for the given receiver.
     */
    public fun get(receiver: T): V


    /**
     * The callable form takes the receiver as its single argument.
     */
    public fun i(): a_2<T, V>


    public interface a_2<T, out V> : e_2<V>, Function1<T, V>
}
