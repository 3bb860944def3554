package kotlin.jvm.internal

/**
 * Shared zero-length result; it has no slots, so sharing it cannot leak writes between callers.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

/**
 * Returns an array containing all of the elements of this collection. This method also provides
 * optimizations when this collection is empty.
 */
@PublishedApi
internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    return if (size != 0) {
        val iterator = collection.iterator()
        // The size can disagree with iteration if the collection changes meanwhile, so the
        // iterator decides, and an empty iterator yields the empty array.
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(size)

            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) {
                        break
                    } else {
                        // Grow by about 1.5 times: i = 10 gives (31 ushr 1) = 15.
                        var newSize = (i * 3 + 1).ushr(1)
                        // If the growth overflows or does not grow, cap at Int.MAX_VALUE - 2; a
                        // full array of that size throws OutOfMemoryError.
                        if (newSize <= i) {
                            if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                            newSize = Int.MAX_VALUE - 2
                        }

                        result = result.copyOf(newSize)
                    }
                } else if (!iterator.hasNext()) {
                    // The iterator ended before size elements, so trim to the count actually read.
                    result = result.copyOf(i)
                    break
                }
            }
            result
        } else {
            EMPTY_ARRAY
        }
    } else {
        EMPTY_ARRAY
    }
}

/**
 * Returns an array containing all of the elements of this collection. This method also provides
 * optimizations when this collection is empty.
 */
@PublishedApi
internal fun Collection<*>.b(array: Array<Any?>): Array<Any?> {
    val size = size
    if (size == 0) {
        // Per the Collection.toArray(T[]) contract, a null in the first slot marks the end of the
        // elements.
        if (array.size > 0) array[0] = null
        return array
    } else {
        val iterator = iterator()
        if (iterator.hasNext()) {
            // Allocates a new array of the same component type when the given one is too small
            var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>

            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) {
                        break
                    } else {
                        var newSize = (i * 3 + 1).ushr(1)
                        if (newSize <= i) {
                            if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                            newSize = Int.MAX_VALUE - 2
                        }

                        result = result.copyOf(newSize)
                    }
                } else if (!iterator.hasNext()) {
                    // A caller array that was large enough is returned itself, with a null after
                    // the last element; an allocated or grown array is trimmed instead.
                    if (result !== array) {
                        result = result.copyOf(i)
                    } else {
                        result[i] = null
                    }
                    break
                }
            }
            return result
        } else {
            if (array.size > 0) array[0] = null
            return array
        }
    }
}
