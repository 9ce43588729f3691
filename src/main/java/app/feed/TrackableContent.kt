package app.feed

import se.brinevo.api.gyarados.model.common.ContentTracking

/** A row whose impression is tracked when it becomes visible. */
interface TrackableContent {
    val contentTracking: ContentTracking?
}
