package se.brinevo.lib.content.stickypod

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media.MediaBrowserServiceCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import se.brinevo.launcher.R
import testing.HostApplication
import testing.openPod
import testing.podStream
import testing.startMainScreen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class StickyNativePodViewTest {

    @Test
    fun podcastLinkShowsTheStickyPlayerAndItsMediaServicePlaysThePod() {
        val activity = startMainScreen()
        var player: ShadowMediaPlayer? = null
        // The service as the system binds it to the view's media browser; it makes its player as it is created.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val controller = Robolectric.buildService(PodCastMediaService::class.java).create()
        shadowOf(activity.application).setComponentNameAndServiceForBindService(ComponentName(activity, PodCastMediaService::class.java),
            controller.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val start = activity.openPod { player = it }
        shadowOf(Looper.getMainLooper()).idle()
        val pod = activity.binding.stickyNativePodView.getBinding()
        assertTrue(activity.binding.stickyNativePodView.isShown)
        assertTrue(pod.podTitle.isShown)
        assertEquals("Episode 1: The harbour library", pod.podTitle.text.toString())
        assertEquals("30:20", pod.durationText.text.toString())

        // The system hands the view's intent to the service, which streams the pod.
        controller.withIntent(start).startCommand(0, 1)
        val service = controller.get()
        waitFor { player?.state == ShadowMediaPlayer.State.STARTED }
        assertEquals(ShadowMediaPlayer.State.STARTED, player?.state)
        assertEquals(podStream, player!!.sourceUri.toString())
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        // A playing pod offers to pause.
        waitFor { pod.playPauseIcon.isShown }
        assertTrue(pod.playPauseIcon.isShown)
        assertEquals(R.drawable.vector_pod_pause, shadowOf(pod.playPauseIcon.drawable).createdFromResId)
        // Closing the player ends the service, so its late artwork and progress ticks reach no later test.
        controller.destroy()
    }
}
