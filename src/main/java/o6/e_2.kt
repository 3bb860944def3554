/*
 * Gathers @JvmStatic wrappers so Java callers can reach array helpers as static calls on e_2.
 * Every method passes its arguments unchanged to a same-named member of i_2 or h_2 and returns
 * that result with no checks of its own. Nulls, bad ranges and empty arrays are therefore handled,
 * or not, by those members. The single-letter lowercase members b to j go to h_2, and all others
 * go to i_2. Changing a signature here means matching the target member.
 */
package o6

import java.util.Comparator
import y6.Function1

/** Static entry points that forward to the array helpers. */
public object e_2 : i_2() {
  @JvmStatic
  public fun B(
      receiver: Array<Any?>?,
      separator: CharSequence?,
      prefix: CharSequence?,
      postfix: CharSequence?,
      limit: Int,
      truncated: CharSequence?,
      transform: Function1<*, *>?,
      mask: Int,
      marker: Any?
  ): String? {
    return i_2.B(receiver, separator, prefix, postfix, limit, truncated, transform, mask, marker)
  }

  @JvmStatic
  public fun C(receiver: Array<Any?>?): Any? {
    return i_2.C(receiver)
  }

  @JvmStatic
  public fun E(receiver: Array<Any?>?, transform: Function1<*, *>?): List<*>? {
    return i_2.E(receiver, transform)
  }

  @JvmStatic
  public fun F(receiver: CharArray?): Char {
    return i_2.F(receiver)
  }

  @JvmStatic
  public fun G(receiver: Array<Any?>?): Any? {
    return i_2.G(receiver)
  }

  @JvmStatic
  public fun H(receiver: Array<Any?>?): Any? {
    return i_2.H(receiver)
  }

  @JvmStatic
  public fun J(receiver: Array<Any?>?, comparator: Comparator<*>?): List<*>? {
    return i_2.J(receiver, comparator)
  }

  @JvmStatic
  public fun L(receiver: ByteArray?): List<*>? {
    return i_2.L(receiver)
  }

  @JvmStatic
  public fun M(receiver: CharArray?): List<*>? {
    return i_2.M(receiver)
  }

  @JvmStatic
  public fun N(receiver: DoubleArray?): List<*>? {
    return i_2.N(receiver)
  }

  @JvmStatic
  public fun O(receiver: FloatArray?): List<*>? {
    return i_2.O(receiver)
  }

  @JvmStatic
  public fun P(receiver: IntArray?): List<*>? {
    return i_2.P(receiver)
  }

  @JvmStatic
  public fun Q(receiver: LongArray?): List<*>? {
    return i_2.Q(receiver)
  }

  @JvmStatic
  public fun R(receiver: Array<Any?>?): List<*>? {
    return i_2.R(receiver)
  }

  @JvmStatic
  public fun S(receiver: ShortArray?): List<*>? {
    return i_2.S(receiver)
  }

  @JvmStatic
  public fun T(receiver: BooleanArray?): List<*>? {
    return i_2.T(receiver)
  }

  @JvmStatic
  public fun a0(receiver: Array<Any?>?): List<*>? {
    return i_2.a0(receiver)
  }

  /**
   * This is the first member routed to h_2 rather than i_2; it takes an IntArray and returns
   * h_2.b's list.
   */
  @JvmStatic
  public fun b(receiver: IntArray?): List<*>? {
    return h_2.b(receiver)
  }

  @JvmStatic
  public fun c(receiver: Array<Any?>?): List<*>? {
    return h_2.c(receiver)
  }

  @JvmStatic
  public fun d(
      receiver: ByteArray?,
      destination: ByteArray?,
      destinationOffset: Int,
      startIndex: Int,
      endIndex: Int
  ): ByteArray? {
    return h_2.d(receiver, destination, destinationOffset, startIndex, endIndex)
  }

  @JvmStatic
  public fun d0(receiver: Array<Any?>?): Set<*>? {
    return i_2.d0(receiver)
  }

  @JvmStatic
  public fun e(
      receiver: ByteArray?,
      destination: ByteArray?,
      destinationOffset: Int,
      startIndex: Int,
      endIndex: Int,
      mask: Int,
      marker: Any?
  ): ByteArray? {
    return h_2.e(receiver, destination, destinationOffset, startIndex, endIndex, mask, marker)
  }

  @JvmStatic
  public fun e0(receiver: Array<Any?>?): Iterable<*>? {
    return i_2.e0(receiver)
  }

  @JvmStatic
  public fun f(receiver: ByteArray?, fromIndex: Int, toIndex: Int): ByteArray? {
    return h_2.f(receiver, fromIndex, toIndex)
  }

  @JvmStatic
  public fun f0(receiver: Array<Any?>?, elements: Array<Any?>?): List<*>? {
    return i_2.f0(receiver, elements)
  }

  @JvmStatic
  public fun g(receiver: Array<Any?>?, fromIndex: Int, toIndex: Int): Array<Any?>? {
    return h_2.g(receiver, fromIndex, toIndex)
  }

  @JvmStatic
  public fun h(receiver: Array<Any?>?, literal: Any?, fromIndex: Int, toIndex: Int): Unit {
    h_2.h(receiver, literal, fromIndex, toIndex)
  }

  @JvmStatic
  public fun i(receiver: Array<Any?>?, literal: Any?, fromIndex: Int, toIndex: Int, mask: Int, marker: Any?): Unit {
    h_2.i(receiver, literal, fromIndex, toIndex, mask, marker)
  }

  @JvmStatic
  public fun j(receiver: Array<Any?>?, element: Any?): Array<Any?>? {
    return h_2.j(receiver, element)
  }

  @JvmStatic
  public fun m(receiver: Array<Any?>?): k9.h_2<*>? {
    return i_2.m(receiver)
  }

  @JvmStatic
  public fun o(receiver: Array<Any?>?, element: Any?): Boolean {
    return i_2.o(receiver, element)
  }

  @JvmStatic
  public fun r(receiver: Array<Any?>?): Any? {
    return i_2.r(receiver)
  }

  @JvmStatic
  public fun s(receiver: Array<Any?>?): Any? {
    return i_2.s(receiver)
  }

  @JvmStatic
  public fun t(receiver: Array<Any?>?): b7.c_2? {
    return i_2.t(receiver)
  }

  @JvmStatic
  public fun v(receiver: Array<Any?>?): Int {
    return i_2.v(receiver)
  }

  @JvmStatic
  public fun w(receiver: IntArray?, index: Int): Int? {
    return i_2.w(receiver, index)
  }

  @JvmStatic
  public fun y(receiver: Array<Any?>?, element: Any?): Int {
    return i_2.y(receiver, element)
  }
}
