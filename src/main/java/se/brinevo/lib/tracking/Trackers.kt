package se.brinevo.lib.tracking

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.TrackingInfo

/** The BN tracker, under the name the web-view and video wiring resolve it by. */
typealias Tracker = BnTracker

/**
 * Observes the main activity: when it stops (the app leaves the screen) every tracker is flushed,
 * so queued hits and events are sent and the pending quality-view timers stop.
 */
class AppTracker(private val trackingManager: TrackingManager) : DefaultLifecycleObserver {
    override fun onStop(owner: LifecycleOwner) {
        trackingManager.flushListeners()
    }
}

/** The tracking facade, under the name page-level callers inject it by. */
typealias PageTracker = TrackingManager

/** Tracking of the full-screen video page. */
class EventTracker(private val trackingManager: TrackingManager) {

    /** A page view of the video the player shows, with the request's entry point and push. */
    fun trackRequest(player: View, requestTrackingInfo: RequestTrackingInfo?, isFullscreen: Boolean, trackingInfo: TrackingInfo) {
        trackingManager.trackPageView(trackingInfo, requestTrackingInfo)
    }
}
