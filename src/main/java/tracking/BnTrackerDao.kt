package tracking

/**
 * The queue of BN tracking events waiting to be sent, oldest first (ids only grow).
 * Implemented by BnTrackerDao_Impl.
 */
interface BnTrackerDao {
    fun insert(item: BnTrackerItem)

    /** At most [limit] queued items, oldest first. */
    fun getBatch(limit: Int): List<BnTrackerItem>

    fun delete(items: List<BnTrackerItem>)

    fun count(): Int
}
