/*
 * Exposes map helpers as @JvmStatic calls on g0_2 for Java callers. Each method hands its
 * arguments unchanged to i0_2 (for b, c and e) or to j0_2 (for f, g, h, l and o) and returns that
 * result. The method h spreads its pairs array back into a vararg.
 */
package o6

import java.util.Comparator
import java.util.SortedMap

/** Static entry points that forward to the map helpers. */
public object g0_2 : l0_2() {
  @JvmStatic
  public fun b(expectedSize: Int): Int {
    return i0_2.b(expectedSize)
  }

  @JvmStatic
  public fun c(pair: n6.n_2<*, *>?): Map<*, *>? {
    return i0_2.c(pair)
  }

  @JvmStatic
  public fun e(receiver: Map<*, *>?, comparator: Comparator<*>?): SortedMap<*, *>? {
    return i0_2.e(receiver, comparator)
  }

  @JvmStatic
  public fun f(): Map<*, *>? {
    return j0_2.f()
  }

  @JvmStatic
  public fun g(receiver: Map<*, *>?, key: Any?): Any? {
    return j0_2.g(receiver, key)
  }

  @JvmStatic
  public fun h(vararg pairs: n6.n_2<*, *>?): Map<*, *>? {
    return j0_2.h(*pairs)
  }

  @JvmStatic
  public fun l(receiver: Iterable<*>?): Map<*, *>? {
    return j0_2.l(receiver)
  }

  @JvmStatic
  public fun o(receiver: Map<*, *>?): Map<*, *>? {
    return j0_2.o(receiver)
  }
}
