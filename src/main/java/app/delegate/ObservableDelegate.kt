package app.delegate

import app.reflect.j_2

abstract class ObservableDelegate<V>(
        private var value: V
) : PropertyDelegate<Any?, V> {

    override fun getValue(thisRef: Any?, property: j_2<*>) = value

    override fun setValue(thisRef: Any?, property: j_2<*>, value: V) {
        val oldValue = this.value
        // When shouldChange rejects, the value is kept and afterChange is skipped.
        if (!shouldChange(property, oldValue, value)) {
            return
        }
        this.value = value
        // Runs after the store, so reading the property here gives newValue.
        afterChange(property, oldValue, value)
    }

    protected open fun afterChange(property: j_2<*>, oldValue: V, newValue: V) {}

    protected open fun shouldChange(property: j_2<*>, oldValue: V, newValue: V) = true
}
