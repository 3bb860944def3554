/*
 * Wraps an iterator and pairs each element with a running count starting at zero. hasNext defers
 * entirely to the wrapped iterator.
 */
package o6

public class d0_2<out T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    public override fun next(): IndexedValue<T> {
        val current = index++
        // a negative index means the counter wrapped past Int.MAX_VALUE
        if (current < 0) {
            throw ArithmeticException("Index overflow has happened.")
        }
        return IndexedValue(current, iterator.next())
    }

    public override fun hasNext(): Boolean {
        return iterator.hasNext()
    }
}
