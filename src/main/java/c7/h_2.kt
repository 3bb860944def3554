package c7

/**
 * A value that is read without a receiver.
 */
public interface h_2<out V> : kotlin.reflect.KProperty<V>, () -> V {
    /**
     * Reads the value with no receiver; i() gives the callable form.
     */
    public fun get(): V

    public fun i(): a_2<V>

    public interface a_2<out V> : e_2<V>, () -> V
}
