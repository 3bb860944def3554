package c7

/**
 * A named element of one of the kinds listed in [a_2].
 */
public interface g_2 {
    /**
     * May be null, so callers must handle elements with no name.
     */
    public val name: String?


    public enum class a_2 {
        INSTANCE,

        EXTENSION_RECEIVER,

        VALUE,

    }
}
