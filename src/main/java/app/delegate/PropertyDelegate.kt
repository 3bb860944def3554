package app.delegate

import app.reflect.j_2

/**
 * T is contravariant, so a delegate typed for a supertype can serve any subtype owner.
 */
interface PropertyDelegate<in T, V> {

    fun getValue(thisRef: T, property: j_2<*>): V

    fun setValue(thisRef: T, property: j_2<*>, value: V)
}
