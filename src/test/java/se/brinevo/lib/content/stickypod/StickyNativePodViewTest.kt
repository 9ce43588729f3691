package se.brinevo.lib.content.stickypod

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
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
        val start = activity.openPod { player = it }
        shadowOf(Looper.getMainLooper()).idle()
        val pod = activity.binding.stickyNativePodView.getBinding()
        assertTrue(activity.binding.stickyNativePodView.isShown)
        assertTrue(pod.podTitle.isShown)
        assertEquals("Episode 1: The harbour library", pod.podTitle.text.toString())
        assertEquals("30:20", pod.durationText.text.toString())

        // The system hands the view's intent to the service, which streams the pod.
        val controller = Robolectric.buildService(PodCastMediaService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()
        waitFor { player?.state == ShadowMediaPlayer.State.STARTED }
        assertEquals(ShadowMediaPlayer.State.STARTED, player?.state)
        assertEquals(podStream, player!!.sourceUri.toString())
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        // Closing the player ends the service, so its late artwork and progress ticks reach no later test.
        controller.destroy()
    }
}
