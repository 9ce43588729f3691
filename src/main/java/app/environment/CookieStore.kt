package app.environment

import android.content.SharedPreferences
import android.net.Uri
import android.webkit.CookieManager
import kotlin.random.Random
import se.brinevo.api.config.model.ExpConfig

/**
 * Keeps the [AkamaiCookie] segment in the default preferences. A new install draws a segment from
 * 1 to 100 once; it stays until the debug menu sets another.
 */
class CookieStore(
    private val prefs: SharedPreferences,
    private val cookieManager: CookieManager,
    private val config: ExpConfig,
) : AkamaiCookie {

    override var segment: Int
        get() {
            if (!prefs.contains(KEY_SEGMENT)) {
                prefs.edit().putInt(KEY_SEGMENT, Random.nextInt(1, 101)).apply()
            }
            return prefs.getInt(KEY_SEGMENT, 1)
        }
        set(value) {
            prefs.edit().putInt(KEY_SEGMENT, value).apply()
        }

    override val userSegmentValue: Int
        get() = segment

    // Meowth stores the cookie of a matching feature override under this key.
    override fun getId(): Int = prefs.getInt(KEY_OVERRIDE, segment)

    override fun refresh() {
        val startPage = Uri.parse(config.endpoints.startPageUrl)
        val host = "${startPage.scheme}://${startPage.host}"
        cookieManager.setCookie(host, "$COOKIE_NAME=${getId()}; path=/")
    }

    companion object {
        const val COOKIE_NAME = "extblt"
        const val KEY_SEGMENT = "akamai_extblt_segment"
        const val KEY_OVERRIDE = "meowth_override_cookie"
    }
}
