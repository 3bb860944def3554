/*
 * Abstract mutable list base whose subclasses must supply size and removeAt.
 */
package o6

import java.util.AbstractList

public abstract class c_2<E> protected constructor() : AbstractList<E>(), MutableList<E> {
    abstract override val size: Int

    abstract override fun removeAt(index: Int): E
}
