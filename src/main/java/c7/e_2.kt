package c7

/**
 * A named callable that is also a function.
 */
public interface e_2<out R> : a_2<R>, Function<R>
