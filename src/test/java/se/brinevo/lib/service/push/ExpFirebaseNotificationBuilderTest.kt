/*
 * Drives the push service end to end under Robolectric: a hand-built FCM receive intent goes
 * straight to the service, and the test reads back what the shadow notification manager holds. The
 * first test marks this process as in front and sends a message with a title, a body and the app's
 * push data. It checks the notification's text, then replays the notification's content intent
 * into the running main screen and waits for the navigator to show the article. The second test
 * sends its push through the debug menu's test-push action instead. Both tests pick the
 * notification by its channel id.
 */
package se.brinevo.lib.service.push

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Process
import androidx.core.app.NotificationCompat
import app.bridge.FragmentNavigator
import app.core.BaseContentFragment
import app.debug.DebugItem
import io.DebugMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.HostApplication
import testing.startMainScreenController
import testing.LocalBackend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ExpFirebaseNotificationBuilderTest {

    @Test
    fun aPushShowsItsNotificationWhoseTapOpensTheArticle() {
        // The controller is kept so that the notification's tap can later be delivered to this
        // same activity through newIntent.
        val start = startMainScreenController()
        // The article lives on the local backend, so the page that the tap opens can be loaded and
        // then compared by its exact URL.
        val articleUrl = LocalBackend.baseUrl + "/nyheter/a/a1/city-opens-new-library"

        // The app is in front; FCM hands a notification message with the app's push data to the manifest's service.
        val app = RuntimeEnvironment.getApplication()
        // Listing this process with foreground importance makes the app count as being in front
        // for any code that checks the running processes.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(
            app.packageName, Process.myPid(), null).apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }))
        val message = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "m1").putExtra("gcm.n.e", "1")
            .putExtra("gcm.n.title", "Breaking").putExtra("gcm.n.body", "The library opens")
            .putExtra("FIREBASE_PUSH", "true").putExtra("url", articleUrl)
        // handleIntent is called directly on a created service, with no broadcast delivery, so the
        // message is handled before the next line runs.
        Robolectric.buildService(ExpFirebaseNotificationBuilder::class.java).create().get().handleIntent(message)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notifications are kept per JVM; an earlier test's media notification may still be among them.
        val notification = shadowOf(manager).allNotifications.single { it.channelId == "fcm_fallback_notification_channel" }
        assertEquals("The library opens", notification.extras.getString(NotificationCompat.EXTRA_TEXT))

        // The tap brings MainActivity to the front with the push's extras; it opens the article.
        start.newIntent(shadowOf(notification.contentIntent).savedIntent)
        // waitFor gives up silently after five seconds, so the assert after it is what fails the
        // test, and it shows both URLs.
        val navigator = GlobalContext.get().get<FragmentNavigator>()
        waitFor { (navigator.currentPage() as? BaseContentFragment)?.url == articleUrl }
        assertEquals(articleUrl, (navigator.currentPage() as? BaseContentFragment)?.url)
    }

    @Test
    fun theDebugMenusTestPushShowsANotification() {
        startMainScreenController()
        // The debug menu is taken from Koin with a false parameter, and the PushTest action is
        // passed to its click handler as if its row had been tapped.
        GlobalContext.get().get<DebugMenuActivity> { parametersOf(false) }.onItemClicked(DebugItem.ButtonItem.ButtonAction.PushTest(false, false))
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        assertEquals("Debug", shadowOf(manager).allNotifications.single { it.channelId == "fcm_fallback_notification_channel" }
            .extras.getString(NotificationCompat.EXTRA_TITLE))
    }
}
