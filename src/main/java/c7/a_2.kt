package c7

/**
 * A named object that can be called with arguments.
 */
public interface a_2<out R> {
    /**
     * Arguments are a vararg, so any count, including nulls, is accepted.
     */
    public fun a(vararg args: Any?): R

    public val name: String
}
