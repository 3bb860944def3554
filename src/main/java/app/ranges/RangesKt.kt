/*
 * Top-level range helpers that delegate to the RangesUtils companion. For example, 5 downTo 2
 * yields 5, 4, 3, 2, and 0 until 3 gives 0..2.
 */
package app.ranges

fun preferCoerceAtLeast(value: Int, minimumValue: Int): Int {
    return RangesUtils.coerceAtLeastImpl(value, minimumValue);
}

fun preferCoerceAtMost(value: Int, maximumValue: Int): Int {
    return RangesUtils.coerceAtMostImpl(value, maximumValue);
}

fun preferCoerceIn(value: Int, minimumValue: Int, maximumValue: Int): Int {
    return RangesUtils.coerceInImpl(value, minimumValue, maximumValue);
}

fun IntProgression.step(step: Int): IntProgression {
    return RangesUtils.stepImpl(this, step);
}

infix fun Int.downTo(to: Int): IntProgression {
    return RangesUtils.downToImpl(this, to);
}

infix fun Int.until(to: Int): IntRange {
    return RangesUtils.untilImpl(this, to);
}
