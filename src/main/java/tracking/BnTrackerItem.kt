/*
 * Wraps a JSON string with an id and creation-time timestamp.
 */
package tracking

data class BnTrackerItem(
    val id: Int = 0,
    val jsonString: String,
    val timestamp: Long = System.currentTimeMillis()
)
