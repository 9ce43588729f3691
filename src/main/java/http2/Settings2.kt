/*
 * Stores HTTP/2-style setting values in a fixed array of COUNT slots, with presentFlags holding
 * one bit per id that set() turns on. The typed getters check that bit and fall back to their own
 * defaults when it is clear: -1, 65535, Int.MAX_VALUE or the caller's value. merge() copies only
 * the flagged values from another instance, overwriting ours.
 */
package http2

/**
 * Setting values indexed by id, with one bit per id marking which values are set.
 */
class Settings2  {

    companion object SettingsCompanion {

        val HEADER_TABLE_SIZE: Int = 1
        val MAX_CONCURRENT_STREAMS : Int  = 4

        val MAX_FRAME_SIZE  : Int = 5

        val INITIAL_WINDOW_SIZE : Int = 7

        /** Total number of settings.  */
        val COUNT : Int = 10
    }
    var presentFlags : Int = 0;
    val values : IntArray = IntArray(COUNT)

    /**
     * Returns the raw slot regardless of the flag, so an id that was never set reads 0.
     */
    fun getValue(id:Int): Int {
        return values[id]
    }

    fun getHeaderTableSize() : Int {
        return if((presentFlags and (1 shl HEADER_TABLE_SIZE)) != 0) values[HEADER_TABLE_SIZE] else -1
    }

    fun getInitialWindowSize(): Int {
        return if((presentFlags and (1 shl INITIAL_WINDOW_SIZE)) != 0) values[INITIAL_WINDOW_SIZE] else 65535
    }

    fun getMaxConcurrentStreams(): Int {
        return if((presentFlags and (1 shl MAX_CONCURRENT_STREAMS)) != 0) values[MAX_CONCURRENT_STREAMS] else java.lang.Integer.MAX_VALUE
    }

    fun getMaxFrameSize(defaultValue:Int): Int {
        return if((presentFlags and (1 shl MAX_FRAME_SIZE)) != 0) values[MAX_FRAME_SIZE] else defaultValue
    }

        fun isSet(id:Int):Boolean {
        return ((1 shl id) and presentFlags) != 0
    }

    /** Returns the number of settings that are set.  */
    fun size(): Int {
        return presentFlags.countOneBits()
    }

    fun merge(other: Settings2) {
        for(i in 0 until Settings2.COUNT) {
            if (other.isSet(i)) set(i, other.getValue(i))
        }
    }


    /**
     * For example, set(4, 100) turns on bit 1 shl 4 = 16 and stores 100. Ids outside 0 until 10
     * are ignored, and the instance is returned for chaining.
     */
    fun set(id: Int, `val`: Int): Settings2 {
        if (id < 0 || id >= values.size) {
            return this // Discard unknown settings.
        }
        presentFlags = presentFlags or (1 shl id)
        values[id] = `val`
        return this
    }
}
