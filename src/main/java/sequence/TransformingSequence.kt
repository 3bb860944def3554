package sequence

/**
 * A sequence which returns the results of applying the given [transformer] function
 * to the values in the underlying [sequence].
 */
public class TransformingSequence<T, R>
constructor(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {

    public fun <E> d(iterator: (R) -> Iterator<E>): Sequence<E> {
        return flatMap { iterator(it).asSequence() }
    }

    /**
     * Each call starts a new iterator on the underlying sequence; every next() applies transformer
     * lazily to one element.
     */
    public override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()
        public override fun next(): R {
            return transformer(iterator.next())
        }

        public override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }

}
