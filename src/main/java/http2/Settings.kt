/*
 * Stores up to COUNT integer settings keyed by id, with a bitmask recording which ids were
 * assigned. Getters for specific ids fall back to defaults when unset. merge copies only the
 * assigned entries of another instance, overwriting local values.
 */
package http2

class Settings {
    /**
     * Bit n is set once id n has been assigned; e.g. set(4, 100) sets bit 16 (1 shl 4), and size()
     * then counts 1.
     */
    private var assignedMask: Int = 0
    private val values: IntArray = IntArray(COUNT)

    /**
     * Ids outside 0 until COUNT are ignored silently, and the receiver is returned for chaining.
     */
    fun set(id: Int, value: Int): Settings {
        if (id >= 0 && id < values.size) {
            assignedMask = assignedMask or (1 shl id)
            values[id] = value
        }
        return this
    }

    fun isSet(id: Int): Boolean {
        return assignedMask and (1 shl id) != 0
    }

    /**
     * Reads the slot without checking the mask, so an id that was never set gives 0.
     */
    fun getValue(id: Int): Int {
        return values[id]
    }

    fun getHeaderTableSize(): Int {
        return if (assignedMask and (1 shl HEADER_TABLE_SIZE) != 0) {
            values[HEADER_TABLE_SIZE]
        } else {
            -1
        }
    }

    fun getMaxConcurrentStreams(): Int {
        return if (assignedMask and (1 shl MAX_CONCURRENT_STREAMS) != 0) {
            values[MAX_CONCURRENT_STREAMS]
        } else {
            Integer.MAX_VALUE
        }
    }

    /**
     * The caller supplies the fallback because no built-in default is kept for this id.
     */
    fun getMaxFrameSize(defaultValue: Int): Int {
        return if (assignedMask and (1 shl MAX_FRAME_SIZE) != 0) {
            values[MAX_FRAME_SIZE]
        } else {
            defaultValue
        }
    }

    fun getInitialWindowSize(): Int {
        return if (assignedMask and (1 shl INITIAL_WINDOW_SIZE) != 0) {
            values[INITIAL_WINDOW_SIZE]
        } else {
            65535
        }
    }

    fun size(): Int {
        return Integer.bitCount(assignedMask)
    }

    fun merge(other: Settings) {
        for (i in 0 until COUNT) {
            if (other.isSet(i)) set(i, other.getValue(i))
        }
    }

    companion object {
        const val HEADER_TABLE_SIZE = 1
        const val MAX_CONCURRENT_STREAMS = 4
        const val MAX_FRAME_SIZE = 5
        const val INITIAL_WINDOW_SIZE = 7
        const val COUNT = 10
    }
}
