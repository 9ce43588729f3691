package testing

import android.content.Intent
import app.bridge.NavigationEvents
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.stickypod.PodCastMediaService

/** The stream of the local backend's weekly pod, episode 1 (30:20). */
val podStream: String get() = LocalBackend.baseUrl + "/media/pod-weekly-1.mp3"

/**
 * Opens that episode as a podcast link does and returns the intent that starts its media service, with the app's
 * class loader for its extras, as the system hands it over. [onPlayer] gets each media player the app creates.
 */
fun MainActivity.openPod(onPlayer: (ShadowMediaPlayer) -> Unit): Intent {
    ShadowMediaPlayer.setCreateListener { _, shadow -> onPlayer(shadow) }
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(podStream), ShadowMediaPlayer.MediaInfo(1_820_000, 0))
    router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.POD_PLAYER, LocalBackend.baseUrl + "/podcast/weekly/1")))
    val app = shadowOf(application)
    var start: Intent? = null
    waitFor {
        start = generateSequence { app.nextStartedService }
            .firstOrNull { it.component?.className == PodCastMediaService::class.java.name && it.hasExtra("podMeta") } ?: start
        start != null
    }
    return start!!.apply { setExtrasClassLoader(PodCastMediaService::class.java.classLoader) }
}
