/*
 * Steps from first toward last by step and yields last exactly once before stopping.
 */
package app.ranges

import java.util.NoSuchElementException
import kotlin.collections.IntIterator

internal class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement = last
    /**
     * With step 2, first 1 and last 5 this yields 1, 3, 5.
     */
    private var hasNextElement = if (step > 0) first <= last else first >= last
    private var nextValue = if (hasNextElement) first else finalElement

    override fun hasNext(): Boolean = hasNextElement

    override fun nextInt(): Int {
        val value = nextValue
        // Iteration ends only when nextValue equals last, so last must be reachable from first in
        // whole steps.
        if (value == finalElement) {
            if (!hasNextElement) throw NoSuchElementException()
            hasNextElement = false
        } else {
            nextValue += step
        }
        return value
    }
}
