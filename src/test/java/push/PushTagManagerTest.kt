/*
 * Tests push tag uploads to the local backend's "push" endpoint, read back as JSON bodies. The
 * first test checks the start-up token upload. It then checks that a tag chosen while
 * notifications are off causes no upload, and that allowing notifications from the consent prompt
 * uploads the kept tag. The second seeds stored tags, builds a new PushTagManager, and checks that
 * an obsolete tag is replaced by the tag whose replace list names it.
 */
package push

import android.Manifest
import android.app.NotificationManager
import android.content.SharedPreferences
import com.google.firebase.messaging.EarlierRegistration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.config.model.PushTag
import testing.HostApplication
import testing.startMainScreenController
import testing.LocalBackend
import testing.allowRequestedPermissions
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class PushTagManagerTest {
    /**
     * Each body the server got on "push", as JSON, in the order the server lists them; the tests
     * take last() as the newest upload.
     */
    private fun uploads() = LocalBackend.server.received("push").map { JSONObject(it) }
    /**
     * Reads the "tags" array into a list in array order, so comparisons also check order.
     */
    private fun tagsOf(upload: JSONObject) = (0 until upload.getJSONArray("tags").length()).map { upload.getJSONArray("tags").getString(it) }

    @Test
    fun tagsReachTheSubscribeEndpointWithTheTokenOnceNotificationsAreAllowed() {
        val activity = startMainScreenController().get()
        // Every start uploads the token when the last upload is stale (never, here).
        waitFor { uploads().any { it.getString("fcmToken") == EarlierRegistration.TOKEN } }
        // The upload count after start-up is the baseline; an unchanged count means no upload went
        // out.
        val before = uploads().size
        assertEquals(EarlierRegistration.TOKEN, uploads().last().getString("fcmToken"))

        // With notifications off, a chosen tag is kept on the device only.
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        val manager = GlobalContext.get().get<PushTagManager>()
        manager.addTag(manager.getUnsubscribedTags().first { it.tag == "sport" })
        waitFor { manager.getSubscribedTags().any { it.tag == "sport" } }
        // With notifications disabled, the tag is stored but no upload goes out, so the count
        // still equals the baseline.
        assertEquals(before, uploads().size)

        // The user allows notifications when asked; the kept tags are uploaded.
        notifications.setNotificationsEnabled(true)
        activity.showConsentPrompt()
        // The prompt must ask for POST_NOTIFICATIONS alone; allowRequestedPermissions then grants
        // what the activity last requested.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        activity.allowRequestedPermissions()
        waitFor { uploads().size > before }
        assertEquals(listOf("sport"), tagsOf(uploads().last()))
    }

    @Test
    fun storedObsoleteTagsAreReplacedAndUploaded() {
        startMainScreenController()
        val koin = GlobalContext.get()
        // Waits until the start-up upload has set its timestamp. The stored tags change only after
        // that, so the last upload read below comes from the new manager.
        waitFor { koin.get<SharedPreferences>().getLong("push_user_timestamp", 0) > 0 } // the start's upload is done
        // commit writes at once, so the manager built below reads the seeded set.
        koin.get<SharedPreferences>().edit().putStringSet("push_tags", setOf("old-sport", "culture")).commit()
        // Worked case: stored {"old-sport", "culture"}. Sport lists "old-sport" in replace, so the
        // result is {"culture", "sport"}. The uploaded order "sport", "culture" matches the order
        // of this config list.
        val config = listOf(PushTag("sport", "Sport", replace = listOf("old-sport")), PushTag("culture", "Culture", replace = null))

        // Built as the Koin module builds it; construction replaces the obsolete tag and registers the result.
        PushTagManager(config, koin.get(), koin.get(), koin.get(), RuntimeEnvironment.getApplication(),
            koin.get(named("AppPushId")), koin.get(), koin.get())
        // Set comparison, so the stored order does not matter here.
        waitFor { koin.get<SharedPreferences>().getStringSet("push_tags", null) == setOf("culture", "sport") }
        assertEquals(listOf("sport", "culture"), tagsOf(uploads().last()))
        assertEquals(setOf("culture", "sport"), koin.get<SharedPreferences>().getStringSet("push_tags", null))
    }
}
