/*
 * A step-1 closed range whose equality treats all empty ranges as equal.
 */
package app.ranges

class IntRange(start: Int, endInclusive: Int) :
    IntProgression(start, endInclusive, 1) {

    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            // Empty ranges such as 1..0 and 5..2 compare equal despite different bounds, and both
            // hash to -1.
            if (this.isEmpty() && other.isEmpty()) return true
            return this.first == other.first && this.last == other.last
        }
        return false
    }

    operator fun contains(value: Int): Boolean{
        return this.first <= value && value <= this.last
    }

    override fun hashCode(): Int {
        if (this.isEmpty()) return -1
        return (31 * this.first + this.last)
    }

    val endInclusive: Int get() = this.last

    override fun isEmpty(): Boolean = this.first > this.last

    val start: Int get() = this.first

    override fun toString(): String = "$first..$last"

    companion object Companion{
        /**
         * 1..0 is empty because first exceeds last.
         */
        val EMPTY = IntRange(1, 0)
    }


}
