/*
 * Implements the coercion and progression builders behind the top-level helpers.
 */
package app.ranges

internal open class RangesUtils : RangesBase() {

    companion object {
        fun coerceAtLeastImpl(value: Int, minimumValue: Int): Int {
            return if (value < minimumValue) minimumValue else value
        }
        fun coerceAtMostImpl(value: Int, maximumValue: Int): Int {
            return if (value > maximumValue) maximumValue else value
        }
        fun coerceInImpl(value: Int, minimumValue: Int, maximumValue: Int): Int {
            // An inverted bound pair is rejected before any clamping, so a value never gets
            // clamped into an empty range.
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }
        fun downToImpl(value: Int, to: Int): IntProgression {
            return IntProgression.fromClosedRange(value, to, -1)
        }
        fun stepImpl(progression: IntProgression, step: Int): IntProgression {
            checkStepIsPositive(step > 0, step)
            // The new step keeps the old direction: 5 downTo 1 with step 2 builds 5, 1, -2 and
            // yields 5, 3, 1.
            return IntProgression.fromClosedRange(progression.first, progression.last, if (progression.step > 0) step else -step)
        }
        fun untilImpl(value: Int, to: Int): IntRange {
            // For Int.MIN_VALUE, subtracting one would wrap around to Int.MAX_VALUE, so EMPTY is
            // returned instead.
            if (to <= Int.MIN_VALUE) return IntRange.EMPTY
            return IntRange(value, to - 1)
        }
    }
}
