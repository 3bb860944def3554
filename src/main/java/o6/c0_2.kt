/*
 * Each iterator() call takes a new iterator, so indexing restarts at zero.
 */
package o6

public class c0_2<out T>(private val iteratorFactory: () -> Iterator<T>) : Iterable<IndexedValue<T>> {
    public override fun iterator(): Iterator<IndexedValue<T>> {
        return d0_2(iteratorFactory())
    }
}
