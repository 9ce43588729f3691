package app.onboarding

import android.Manifest
import android.app.NotificationManager
import io.didomi.sdk.Didomi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.HostApplication
import testing.RunningApp

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class OnboardingJudgeTest {
    @get:Rule val app = RunningApp()

    @Test
    fun pagesShowOnlyWhileTheirPermissionIsMissingAndStayOnceShown() {
        app.start()
        val context = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        // Built as the Koin module builds it.
        val judge = OnboardingJudge(koin.get(), koin.get(), context, koin.get(), koin.get())
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        fun pages() = judge.visibleScreens().map { it.id() }

        // Notifications on, no location consent: only the welcome page.
        assertEquals(listOf("welcome_screen"), pages())
        // Notifications off: their page shows; location consent given: the location page shows.
        notifications.setNotificationsEnabled(false)
        Didomi.getInstance().setUserAgreeToAll()
        assertEquals(listOf("welcome_screen", "notifications", "geolocation"), pages())
        // Location already allowed: its page goes, unless it was shown already in this run.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertEquals(listOf("welcome_screen", "notifications"), pages())
        judge.allScreens().forEach { it.markSelected(true) }
        notifications.setNotificationsEnabled(true)
        assertEquals(listOf("welcome_screen", "notifications", "geolocation"), pages())
    }
}
