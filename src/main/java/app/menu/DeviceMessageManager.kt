/*
 * Fetches a single device message from the content repository, sets its badge and pop-up flags
 * from values kept in SharedPreferences, and passes it to every registered listener.
 * fetchDeviceMessage stores the result in deviceMessage, which markAsSeen later compares against.
 * markAsSeen adds ids to the "redBadgeHistory" set that fetchDeviceMessage reads.
 */
package app.menu

import android.content.SharedPreferences
import android.os.Build
import app.article2.ContentRepository
import app.core.FlavorNames
import clock.Clock
import app.environment.AppEnvironment
import se.brinevo.api.gyarados.model.common.DeviceApiMessage

class DeviceMessageManager(
    private val deviceApi: ContentRepository,
    private val environment: AppEnvironment,
    private val sharedPreferences: SharedPreferences,
    private val clock: Clock
) {

    var deviceMessage: DeviceApiMessage? = null

    val listeners = mutableListOf<DeviceApiMessageListener>()

    suspend fun fetchDeviceMessage(): DeviceApiMessage? {
        // Every "-debug" occurrence is removed from the application id before it is sent as the
        // package name.
        val packageName = environment.applicationId.replace("-debug", "")
        val appName = FlavorNames.getAppName("brinevo")
        // The version sent is built from the platform SDK level, not the app's own version: SDK 33
        // gives "33.0.0".
        val appVersion = "${Build.VERSION.SDK_INT}.0.0"
        val messageResponse = deviceApi.fetchDeviceMessage(
            app = appName,
            platform = "android",
            packageName = packageName,
            appVersion = appVersion
        )

        // An unsuccessful response or an empty body returns null and leaves deviceMessage and the
        // listeners untouched.
        return if (messageResponse.isSuccessful) {
            val message = messageResponse.body()
            if (message != null) {
                val redBadgeMessageIds =
                    sharedPreferences.getStringSet("redBadgeHistory", mutableSetOf())
                        ?: mutableSetOf()
                val showPopUpTimestamp =
                    sharedPreferences.getString("showPopUpTimestamp", "0")?.toLong() ?: 0
                message.showRedBadge = !redBadgeMessageIds.contains(message.id.toString())
                // The pop-up stays on only if the server asked for it and the clock is past the
                // stored timestamp. With a stored value of 1000 and now() at 900, it is turned
                // off.
                message.showPopUp = clock.now() > showPopUpTimestamp && message.showPopUp
                // Listeners run before deviceMessage is assigned, so a listener that reads
                // deviceMessage during the callback still sees the previous message.
                listeners.forEach { it.onDeviceApiMessage(message) }
                deviceMessage = message
                message
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Records the message as seen: its id goes into the "redBadgeHistory" set, so later fetches of
     * it show no badge, and the listeners hear that the current message's badge is off.
     */
    fun markAsSeen(message: DeviceApiMessage) {
        // A missing key gives an empty set, and "seen + id" builds a new set instead of changing
        // the one read from preferences.
        val seen = sharedPreferences.getStringSet("redBadgeHistory", null).orEmpty()
        sharedPreferences.edit().putStringSet("redBadgeHistory", seen + message.id.toString()).apply()
        val current = deviceMessage
        // Only the current message with its badge still on triggers a notification, so marking it
        // a second time notifies nobody.
        if (current != null && current.id == message.id && current.showRedBadge) {
            current.showRedBadge = false
            listeners.forEach { it.onDeviceApiMessage(current) }
        }
    }

    companion object
}
