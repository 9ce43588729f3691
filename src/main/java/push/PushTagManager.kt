/*
 * Keeps the device's push-tag subscriptions in shared preferences and syncs them to a backend
 * together with the FCM token. Every change goes through registerTags, which asks the FCM SDK for
 * a token, stores it, and uploads the full tag list. Tags are saved locally only after the upload
 * succeeds, or right away when notifications are off. Obsolete tags are swapped for their
 * replacements at construction, and refreshToken re-uploads when the token changes or the last
 * upload is over seven days old.
 */
package push

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationManagerCompat
import app.article2.ContentRepository
import app.extensions.runOnUiThread
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import app.push.FcmSdk
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.gyarados.model.push.PushUserDocument
import se.brinevo.launcher.R

// Tags are re-uploaded when the last upload is older than seven days
private const val LAST_SEEN_INTERVAL = 7L * 24 * 60 * 60 * 1000

class PushTagManager(
    private val configPushTags: List<PushTag>,
    private val appEnvironment: AppEnvironment,
    private val preferences: SharedPreferences,
    private val deviceApi: ContentRepository,
    private val context: Context,
    private val appPushId: String,
    private val fcmSdk: FcmSdk,
    private val coroutineDispatcher: DispatcherProvider,
    private val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
) {

    /**
     * This runs after all constructor properties are assigned, so the migration can already read
     * preferences and request a token.
     */
    init {
        replaceObsoleteTags()
    }

    fun addTag(pushTag: PushTag) {
        // If the tag is already subscribed, the list holds it twice, but uploadPushUser removes
        // duplicates with distinct() before upload.
        registerTags(getSubscribedTags() + pushTag)
    }

    fun removeTag(pushTag: PushTag) {
        registerTags(getSubscribedTags() - pushTag)
    }

    fun getSubscribedTags(): List<PushTag> {
        // The result follows the order of the config list, and stored tags missing from the config
        // are left out.
        return configPushTags.filter { getPushTags().contains(it.tag) }
    }

    fun getUnsubscribedTags(): List<PushTag> {
        return configPushTags.filterNot { getPushTags().contains(it.tag) }
    }

    private fun getUserTimestamp(): Long = preferences.getLong("push_user_timestamp", 0)

    private fun getDeviceToken(): String? = preferences.getString("fcm_device_token", null)

    private fun getPushTags(): Set<String> {
        // The fallback is an empty set, so a device that never stored tags counts as subscribed to
        // nothing.
        return preferences.getStringSet("push_tags", LinkedHashSet()) ?: LinkedHashSet()
    }

    /** This function updates the list of tags that the device is subscribed to
     *  and replaces all occurrences of obsolete tags with their new equivalent tag */
    private fun replaceObsoleteTags() {
        val modifyableTags = getPushTags().toMutableSet()

        // For each config tag with a replace list, each listed tag held on the device is removed
        // and the config tag is added in its place. For example, stored {a} and config tag b
        // replacing [a] gives {b}.
        configPushTags.filter { it.replace != null }.map { pushTag ->
            pushTag.replace.orEmpty()
                .filter { tag -> modifyableTags.contains(tag) }
                .map { tag -> modifyableTags.remove(tag) }
                .map { modifyableTags.add(pushTag.tag) }
        }

        // Set equality ignores order, so a re-upload happens only when a replacement actually
        // changed the contents.
        if (modifyableTags != getPushTags()) {
            // We have replaced tags, register new list
            registerTags(configPushTags.filter { it.tag in modifyableTags })
        }
    }

    private fun saveDeviceToken(token: String) {
        preferences.edit().putString("fcm_device_token", token).apply()
    }

    fun registerTags(expTags: List<PushTag>) {
        fcmSdk.requestToken(
            onComplete = { result: String -> registerWithToken(expTags, result) },
            onFailed = { onRegisterFailed(it) }
        )
    }

    private fun saveUserTimestamp(timestamp: Long = System.currentTimeMillis()) {
        preferences.edit().putLong("push_user_timestamp", timestamp).apply()
    }

    private fun uploadPushUser(tags: List<PushTag>, token: String) {
        val tagNames = tags.map { it.tag }.distinct()
        // The platform string is the environment name with "-app" appended.
        val platform = "${appEnvironment.name()}-app"

        val pushUser = PushUserDocument(
            appName = platform,
            fcmToken = token,
            appPushId = appPushId,
            tags = tagNames
        )

        // With notifications disabled nothing is uploaded and the timestamp is not updated, so
        // refreshTokenIfStale will keep finding it stale.
        if (notificationManager.areNotificationsEnabled()) {
            coroutineDispatcher.launch {
                val response = deviceApi.savePushUser(pushUser)
                if (response.isSuccessful) {
                    saveUserTimestamp()
                    saveTags(tags)
                } else {
                    // On a failed response the tags are not saved and the timestamp is left
                    // unchanged, so the local state stays as it was.
                    showSubscribeToastOnUi()
                }
            }
        } else {
            // User has deactivated notifications
            // Still save the tags for them
            saveTags(tags)
        }
    }

    private fun saveTags(list: List<PushTag>): MutableSet<String> {
        // Tags are stored as a sorted set, so duplicates collapse.
        val stringSetToSave = list.map { it.tag }.toSortedSet()
        preferences.edit().putStringSet("push_tags", stringSetToSave).apply()
        return stringSetToSave
    }

    private fun showSubscribeToastOnUi() = context.runOnUiThread(::showSubscribeToast)

    private fun showSubscribeToast(uiContext: Context) {
        Toast.makeText(context, context.getString(R.string.notification_subscribe), Toast.LENGTH_SHORT).show()
    }

    /**
     * Checks if the device token has changed or if the user was
     * last uploaded/timestamped more than 7 days ago.
     *
     * If either of those cases are true, re-upload all your subscribed tags.
     * Otherwise do nothing.
     */
    fun refreshToken() {
        fcmSdk.fetchToken(onComplete = { result: String -> refreshTokenIfStale(result) })
    }

    @VisibleForTesting
    fun refreshTokenIfStale(token: String) {
        // If no token has been stored yet, this counts as unchanged rather than changed.
        val tokenChanged = getDeviceToken()?.let { it != token } ?: false
        // The stored timestamp defaults to 0, so a device that has never uploaded is always stale.
        // For example, 0 + 604800000 is far below the current time.
        val timestampStale = getUserTimestamp() + LAST_SEEN_INTERVAL < System.currentTimeMillis()

        if (tokenChanged || timestampStale)
            registerTags(getSubscribedTags())
    }

    private fun registerWithToken(expTags: List<PushTag>, token: String) {
        // The token is saved before the upload, so a failed upload still records it. A later
        // refresh then relies only on the timestamp check.
        saveDeviceToken(token)
        uploadPushUser(expTags, token)
    }

    private fun onRegisterFailed(exception: Exception) = showSubscribeToastOnUi()
}
