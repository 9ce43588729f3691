package analytics

import se.brinevo.lib.tracking.TrackingManager

/**
 * Podcast listening events of the sticky pod player's media service, sent as "podcast" events:
 * start (with the start position), pause, stop, and progress once per quarter of the episode
 * (25%, 50%, 75%, 100%), however often the service reports the position. Positions are in seconds.
 */
class AnalyticsRepository(private val trackingManager: TrackingManager) {

    private var durationSeconds = 0
    private var reportedQuarter = 0

    fun trackStart(positionSeconds: Int, durationSeconds: Int) {
        this.durationSeconds = durationSeconds
        reportedQuarter = quarterOf(positionSeconds)
        trackingManager.broadcastEvent(CATEGORY, "start", positionSeconds.toString())
    }

    fun trackPause() {
        trackingManager.broadcastEvent(CATEGORY, "pause", "")
    }

    fun trackProgress(positionSeconds: Int) {
        val quarter = quarterOf(positionSeconds)
        if (quarter > reportedQuarter) {
            reportedQuarter = quarter
            trackingManager.broadcastEvent(CATEGORY, "progress", "${quarter * 25}%")
        }
    }

    fun trackStop() {
        trackingManager.broadcastEvent(CATEGORY, "stop", "")
    }

    /** 0 to 4; 0 while the duration is unknown. */
    private fun quarterOf(positionSeconds: Int): Int =
        if (durationSeconds <= 0) 0 else (positionSeconds * 4 / durationSeconds).coerceIn(0, 4)

    private companion object {
        const val CATEGORY = "podcast"
    }
}
