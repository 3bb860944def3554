@file:JvmName("f_2")

package o6

/** Checks that `toIndex` is in range of [size] and throws an appropriate exception, if it is not. */
internal fun a(toIndex: Int, size: Int) {
  // A toIndex equal to size passes, since it is an exclusive end.
  if (toIndex > size) {
    throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
  }
}
