package tracking

import se.brinevo.api.gyarados.model.pod.PodPlayer
import se.brinevo.lib.tracking.TrackingManager

/**
 * Reports that the sticky pod player started an episode. Playback starts at position 0; the pod
 * carries no local or pod id, so both are sent as 0.
 */
class PodPlayerTracker(private val trackingManager: TrackingManager) {

    fun trackPod(pod: PodPlayer) {
        trackingManager.trackPodPlay(pod, 0, 0, 0)
    }
}
