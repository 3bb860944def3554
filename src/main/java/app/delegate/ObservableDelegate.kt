/*
 * Holds one property value; subclasses can veto a write through shouldChange and react to a write
 * that was stored through afterChange.
 */
package app.delegate

import kotlin.reflect.KProperty

abstract class ObservableDelegate<V>(
        private var value: V
) : PropertyDelegate<Any?, V> {

    override fun getValue(thisRef: Any?, property: KProperty<*>) = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        // The previous value is captured first so both hooks see the state from before the write.
        val oldValue = this.value
        if (!shouldChange(property, oldValue, value)) {
            return
        }
        this.value = value
        afterChange(property, oldValue, value)
    }

    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}

    protected open fun shouldChange(property: KProperty<*>, oldValue: V, newValue: V) = true
}
