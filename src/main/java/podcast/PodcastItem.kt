/*
 * Immutable record of one podcast episode, including its show, duration, premium flag, media URL
 * and playback position.
 */
package podcast

data class PodcastItem(
    val contentId: String,
    val title: String,
    val showTitle: String?,
    val duration: Double,
    val timestamp: Long,
    val image: String?,
    val isPremium: Boolean,
    val contentUrl: String,
    val playbackPosition: Double
)
