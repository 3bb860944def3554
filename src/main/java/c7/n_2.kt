package c7

/**
 * Variance of a type parameter.
 */
public enum class n_2 {
    /**
     * Ordinals follow declaration order and shift if entries are reordered.
     */
    INVARIANT,
    IN,
    OUT
}
