/*
 * Holds mutable tracking context that reset() returns to its initial defaults.
 */
package tracking

import se.brinevo.api.fcm.PushTracking
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.settings.Origin

class TrackingInfo2 {
    var origin: Origin = Origin.INTERNAL
    var pushTracking: PushTracking? = null
    var label: String? = null
    var contentTracking: ContentTracking? = null

    /**
     * Mirrors the field initializers, so a reused instance matches a fresh one.
     */
    fun reset() {
        origin = Origin.INTERNAL
        pushTracking = null
        label = null
        contentTracking = null
    }
}
