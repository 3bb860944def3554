/*
 * Declares the getter and setter pair that property delegates implement.
 */
package app.delegate

import kotlin.reflect.KProperty

interface PropertyDelegate<in T, V> {

    fun getValue(thisRef: T, property: KProperty<*>): V

    fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
