package se.brinevo.lib.content.stickypod

import android.os.Process
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import se.brinevo.lib.content.podcast.PodcastDatabase
import podcast.PodcastItem
import testing.HostApplication
import testing.openPod
import testing.podStream
import testing.startMainScreen
import testing.waitFor
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class PodCastMediaServiceTest {
    /**
     * A controller's command as the system's media service delivers it (Robolectric has none): to the callback
     * stub of the service's framework session, with the calling app's identity.
     */
    private fun PodCastMediaService.command(name: String, vararg args: Any) {
        val compat = javaClass.getDeclaredField("mediaSession").apply { isAccessible = true }.get(this) as MediaSessionCompat
        val session = compat.mediaSession
        val stub = session.javaClass.getDeclaredField("mCbStub").apply { isAccessible = true }.get(session)
        stub.javaClass.methods.first { it.name == name }.invoke(stub, packageName, Process.myPid(), Process.myUid(), *args)
    }

    @Test
    fun theSessionSTransportControlsPauseResumeSeekAndStopThePod() {
        val activity = startMainScreen()
        var player: ShadowMediaPlayer? = null
        val start = activity.openPod { player = it }
        val controller = Robolectric.buildService(PodCastMediaService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()
        try {
            // The session comes with the notification, once the artwork has loaded (or failed to).
            waitFor { player?.state == State.STARTED && service.sessionToken != null }
            val session = MediaControllerCompat(activity, service.sessionToken!!)
            /** Sends [command] and returns the player's and the session's state once the session is in [state]. */
            fun send(command: String, state: Int, vararg args: Any): Pair<State?, Int?> {
                service.command(command, *args)
                waitFor { session.playbackState?.state == state }
                return player?.state to session.playbackState?.state
            }
            assertEquals(State.PAUSED to PlaybackStateCompat.STATE_PAUSED, send("onPause", PlaybackStateCompat.STATE_PAUSED))
            assertEquals(State.STARTED to PlaybackStateCompat.STATE_PLAYING, send("onPlay", PlaybackStateCompat.STATE_PLAYING))
            send("onPause", PlaybackStateCompat.STATE_PAUSED)
            // A seek plays on from the new place.
            assertEquals(State.STARTED to PlaybackStateCompat.STATE_PLAYING, send("onSeekTo", PlaybackStateCompat.STATE_PLAYING, 600_000L))
            assertEquals(600_000, player!!.currentPositionRaw)

            // Stop pauses the player and keeps the place in the episode (the next play starts there); the player's
            // close button stops the service. (The database outlives a test in the JVM: an earlier one may have left
            // this pod's item.)
            assertEquals(State.PAUSED to PlaybackStateCompat.STATE_STOPPED, send("onStop", PlaybackStateCompat.STATE_STOPPED))
            activity.binding.stickyNativePodView.getBinding().closeStickyPod.performClick()
            assertEquals(PodCastMediaService::class.java.name, shadowOf(activity.application).nextStoppedService?.component?.className)
            var saved: PodcastItem? = null
            waitFor { thread { saved = PodcastDatabase.get().podcastDao().getById(podStream) }.join(); (saved?.playbackPosition ?: 0.0) >= 600_000 }
            assertEquals(600_000.0, saved!!.playbackPosition, 1_000.0)
        } finally {
            controller.destroy()
        }
    }
}
