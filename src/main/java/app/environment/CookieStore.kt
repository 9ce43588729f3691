/*
 * Keeps the user's segment in preferences and copies it into the web view cookie jar. Reading the
 * segment picks and saves a random value the first time. Setting it saves the value and rewrites
 * the cookie at once.
 */
package app.environment

import android.content.SharedPreferences
import android.net.Uri
import android.webkit.CookieManager
import se.brinevo.api.config.model.ExpConfig
import kotlin.random.Random

/** The [AkamaiCookie] kept in the app's preferences and set for the site of the start page. */
class CookieStore(
    private val prefs: SharedPreferences,
    private val cookieManager: CookieManager,
    private val expConfig: ExpConfig,
) : AkamaiCookie {

    /**
     * A stored value outside 1..100 is replaced and saved, including the default 0 when nothing is
     * stored yet. The upper bound 101 is exclusive, so the draw is 1 to 100.
     */
    override var segment: Int
        get() = prefs.getInt(KEY, 0).takeIf { it in 1..100 } ?: Random.nextInt(1, 101).also { store(it) }
        set(value) {
            store(value)
            refresh()
        }

    override fun refresh() {
        // If the start page URL has no host, no cookie is written.
        val host = Uri.parse(expConfig.endpoints.startPageUrl).host ?: return
        cookieManager.setCookie("https://$host", "$COOKIE_NAME=$segment; path=/")
    }

    private fun store(value: Int) = prefs.edit().putInt(KEY, value).apply()

    private companion object {
        const val KEY = "extblt_segment"
        const val COOKIE_NAME = "extblt"
    }
}
