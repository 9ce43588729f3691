package app.feed

import app.kraken.ui.VideoPlayerManager

/** A host fragment of inline web-player videos; its holders start playback through the manager. */
interface PaywallCallbacks {
    val videoPlayerManager: VideoPlayerManager
}
