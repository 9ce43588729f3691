package se.brinevo.lib.content.stickypod

import android.content.Intent
import android.os.Looper
import android.view.View
import app.bridge.NavigationEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class StickyNativePodViewTest {

    @Test
    fun podcastLinkShowsTheStickyPlayerAndItsMediaServicePlaysThePod() {
        val activity = startMainScreen()
        val stream = LocalBackend.baseUrl + "/media/pod-weekly-1.mp3"
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), ShadowMediaPlayer.MediaInfo(1_820_000, 0))

        activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.POD_PLAYER, LocalBackend.baseUrl + "/podcast/weekly/1")))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var start: Intent? = null
        waitFor {
            generateSequence { app.nextStartedService }.firstOrNull { it.component?.className == PodCastMediaService::class.java.name && it.hasExtra("podMeta") }
                ?.let { start = it }
            start != null
        }
        shadowOf(Looper.getMainLooper()).idle()
        val pod = activity.binding.stickyNativePodView.getBinding()
        assertEquals(View.VISIBLE, pod.podHolder.visibility)
        assertEquals("Episode 1: The harbour library", pod.podTitle.text.toString())
        assertEquals("30:20", pod.durationText.text.toString())

        // The system hands the view's intent to the service (with the app's class loader), which streams the pod.
        start!!.setExtrasClassLoader(PodCastMediaService::class.java.classLoader)
        val controller = Robolectric.buildService(PodCastMediaService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()
        waitFor { player?.state == ShadowMediaPlayer.State.STARTED }
        assertEquals(ShadowMediaPlayer.State.STARTED, player?.state)
        assertEquals(stream, player!!.sourceUri.toString())
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        // Closing the player ends the service, so its late artwork and progress ticks reach no later test.
        controller.destroy()
    }
}
