/*
 * Keeps at most one NativeVideoView per stream url, reused through getOrPut, and passes pause,
 * resume and release on to every view it holds. release also empties the map, so the next
 * createVideoView for a url builds a new view. Each view builds its ExoPlayer the first time
 * playStream is called. playStream only prepares the stream, and playback starts once
 * startPlayback sets playWhenReady.
 */
package app.tracking

import android.content.Context
import android.widget.FrameLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Holds the native video views of one page (teaser videos, longread header videos), one per
 * stream url, and pauses, resumes and releases their players with the page.
 */
class ImpressionTracker {

    private val views = mutableMapOf<String, NativeVideoView>()

    /**
     * A url that is already in the map returns its existing view, and the context passed with it
     * is ignored, so the first caller's context is the one kept.
     */
    fun createVideoView(url: String, context: Context): NativeVideoView =
        views.getOrPut(url) { NativeVideoView(context) }

    fun createView(url: String, context: Context): NativeVideoView = createVideoView(url, context)

    fun pause() {
        views.values.forEach { it.pause() }
    }

    fun resume() {
        views.values.forEach { it.resume() }
    }

    fun release() {
        views.values.forEach { it.release() }
        views.clear()
    }

    /** A muted, looping media3 player view for a single stream. */
    class NativeVideoView(context: Context) : FrameLayout(context) {

        private val playerView = PlayerView(context).apply { useController = false }
        private var player: ExoPlayer? = null
        private var streamUrl: String? = null

        /** True once the player has rendered its first frame. */
        var hasStarted: Boolean = false
            private set

        init {
            addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        fun playStream(url: String) {
            // Calling again with the same url while a player exists does nothing, so rebinding a
            // row does not restart its video. After release both fields are null, so the stream is
            // prepared again.
            if (url == streamUrl && player != null) return
            streamUrl = url
            // Each view builds its player once and keeps it. A later url only swaps the media item
            // on that player.
            val exoPlayer = player ?: ExoPlayer.Builder(context).build().also {
                it.volume = 0f
                it.repeatMode = Player.REPEAT_MODE_ALL
                it.addListener(object : Player.Listener {
                    override fun onRenderedFirstFrame() {
                        hasStarted = true
                    }
                })
                player = it
                playerView.player = it
            }
            exoPlayer.setMediaItem(MediaItem.fromUri(url))
            // prepare loads the stream but does not start it. Playback begins only after
            // startPlayback.
            exoPlayer.prepare()
        }

        fun startPlayback() {
            player?.playWhenReady = true
        }

        fun pause() {
            player?.pause()
        }

        fun resume() {
            // A player in STATE_IDLE, meaning one with nothing prepared, is not started, so resume
            // only restarts players that playStream has prepared.
            player?.let { if (it.playbackState != Player.STATE_IDLE) it.play() }
        }

        fun release() {
            // The view lets go of the player before the player is released. Every field is then
            // reset, so a later playStream builds a new player and hasStarted reports on the new
            // stream.
            playerView.player = null
            player?.release()
            player = null
            streamUrl = null
            hasStarted = false
        }
    }
}
