/*
 * Shows a themed, scrolling bottom banner and remembers which banners the user closed, so each
 * stays hidden for its own cooldown. showBanner first asks canShowBanner, which filters premium
 * subscribers and checks a JSON set of DismissTimestamp entries kept in shared preferences. A
 * close goes through dismiss, the inherited hide and onBannerHidden, which stores a new timestamp
 * via saveDismissedTimestamp. Both paths read and rewrite the same preference key as a whole, and
 * all times there are in seconds.
 */
package se.brinevo.lib.content.banner

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.bridge.NavigationEvents
import app.extensions.setGone
import app.extensions.setSvgImage
import app.extensions.setVisible
import app.ui.binding.ViewBottomBannerBinding
import app.ui.extensions.toArticleLink
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.Objects
import java.util.concurrent.TimeUnit
import se.brinevo.api.gyarados.model.section.banner.Banner
import se.brinevo.api.gyarados.model.section.banner.BannerTheme

class BottomBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ExpBottomBannerBehaviour(context, attrs, defStyleAttr) {

    // Equality and hashing use only the id, so a set keeps one entry per banner.
    class DismissTimestamp(val id: String, val dismissedTime: Long) {
        override fun equals(other: Any?): Boolean {
            return id == (other as? DismissTimestamp)?.id
        }

        override fun hashCode(): Int {
            return Objects.hash(id)
        }

        override fun toString(): String {
            return "DismissTimestamp(id=$id, dismissedTime=$dismissedTime)"
        }
    }

    /**
     * Uses the same file name as the platform's default shared preferences, so the dismiss list
     * sits beside the app's other settings.
     */
    val sharedPrefs: SharedPreferences? get() = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
    /**
     * T is reified, so the anonymous TypeToken captures the full generic type, such as
     * MutableSet<DismissTimestamp>, for Gson. Malformed JSON yields null, which callers treat as
     * having no saved dismissals.
     */
    private inline fun <reified T> getSavedData(): T? {
        val dataString = sharedPrefs?.getString(DISMISSED_BANNER_DATA, "") ?: ""
        return try {
            val gson = Gson()
            gson.fromJson<T>(dataString, object : TypeToken<T>() {}.type)
        } catch (_: JsonSyntaxException) {
            null
        }
    }

    private var banner: Banner? = null
    var currentLink: NavigationEvents.ArticleLink? = null
    private val handler = Handler(Looper.getMainLooper())

    private var _binding: ViewBottomBannerBinding? = null
    /**
     * Set in init, so it is non-null for the view's whole life.
     */
    val binding: ViewBottomBannerBinding get() = _binding!!
    init {
        val inflater = LayoutInflater.from(context)
        _binding = ViewBottomBannerBinding.inflate(inflater, this, true)
        binding.closeButton.setOnClickListener(::onCloseClick)
    }

    /**
     * Example: a banner dismissed at 1,000 s with secondsUntilShowAgain 3,600 stays hidden until
     * the clock passes 4,600 s. Then the stale entry is dropped and the set saved, so the next
     * dismissal starts a fresh cooldown. A banner with no entry, or with no readable list, may
     * show.
     */
    fun canShowBanner(banner: Banner, subscriber: Boolean): Boolean {
        if (!banner.showToPremium && subscriber) return false

        val dismissedBanners: MutableSet<DismissTimestamp>? = getSavedData<MutableSet<DismissTimestamp>>()

        if (dismissedBanners == null) return true

        val dismissedBanner = dismissedBanners.find { it.id == banner.id } ?: return true
        if (dismissedBanner.dismissedTime + banner.secondsUntilShowAgain < millisToSeconds(System.currentTimeMillis())) {
            dismissedBanners.remove(dismissedBanners.find { it.id == banner.id })
            saveDismissed(dismissedBanners)
            return true
        }
        return false
    }

    fun dismiss() {
        hide(::onBannerHidden)
    }

    /** Hides the banner when the page has none; this is no dismissal, so nothing is stored. */
    fun hideBanner() {
        if (visibility == View.VISIBLE) hide()
    }

    /**
     * Replaces the whole stored list with data serialized to JSON; apply writes it to disk in the
     * background.
     */
    fun saveDismissed(data: Any?) {
        val editor = sharedPrefs?.edit()

        val gson = Gson()
        val miniJsonString = gson.toJson(data)
        editor?.putString(DISMISSED_BANNER_DATA, miniJsonString)?.apply()
    }

    fun showBanner(banner: Banner, darkMode: Boolean, useAnimation: Boolean, subscriber: Boolean) {
        // Returns early when already visible, so a second call cannot restart the animation or
        // replace the current banner.
        if (visibility == View.VISIBLE || !canShowBanner(banner, subscriber)) return

        this.banner = banner
        currentLink = banner.link.toArticleLink("bottom-banner", banner.tracking)

        binding.marqueeText.text = "  ${banner.text}"
        // Dark mode falls back to the light theme when the banner has no dark one.
        val theme = if (darkMode) banner.darkTheme ?: banner.lightTheme else banner.lightTheme
        setTheme(theme)
        if (useAnimation) {
            // Delays come in seconds (see toMillis), so showDelay 3 gives 3,000 ms. Without them,
            // show waits 1,500 ms and the highlight is scheduled 2,000 ms after show's callback
            // runs.
            val showDelay = banner.showDelay?.toMillis() ?: 1500L
            val animationDelay = banner.animationDelay?.toMillis() ?: 2000L
            show(showDelay) { scheduleHighlight(animationDelay) }
        } else {
            showWithoutAnimation()
            // Selecting the text is what starts a marquee-ellipsized TextView scrolling; the
            // animated path defers this to highlight.
            binding.marqueeText.isSelected = true
        }
    }

    override fun saveDismissedTimestamp() {
        // Nothing is stored when no banner has been shown yet.
        val banner = banner ?: return

        val dismissedBanners: MutableSet<DismissTimestamp> =
            getSavedData<MutableSet<DismissTimestamp>>() ?: mutableSetOf()

        // Because equality is by id, add leaves an existing entry for this banner, with its older
        // time, in place rather than replacing it.
        dismissedBanners.add(DismissTimestamp(banner.id, millisToSeconds(System.currentTimeMillis())))
        saveDismissed(dismissedBanners)
    }

    private fun onCloseClick(view: View) = dismiss()

    private fun onBannerHidden() {
        binding.marqueeText.isSelected = false
        saveDismissedTimestamp()
    }

    private fun scheduleHighlight(delayMillis: Long) {
        handler.postDelayed(::highlight, delayMillis)
    }

    private fun highlight() {
        binding.marqueeText.isSelected = true
    }

    fun setTheme(theme: BannerTheme) {
        // Hidden first, so a theme without a left icon clears one left by an earlier theme.
        binding.leftIcon.setGone()
        binding.container.setBackgroundColor(theme.backgroundColor)
        binding.marqueeText.setTextColor(theme.textColor)
        theme.leftIcon?.let { leftIcon ->
            leftIcon.backgroundColor?.let(binding.leftIcon::setBackgroundColor)
            binding.leftIcon.setVisible()
            binding.leftIcon.setSvgImage(leftIcon.svg, leftIcon.width, leftIcon.height)
        }
        val icon = binding.closeButton
        icon.setSvgImage(theme.closeIcon.svg, theme.closeIcon.width, theme.closeIcon.height)
    }

    private companion object {
        const val DISMISSED_BANNER_DATA = "dismissed_bottom_banner_items"
    }
}

/**
 * Truncates toward zero, so 1,999 ms gives 1 s.
 */
private fun millisToSeconds(millis: Long): Long = TimeUnit.MILLISECONDS.toSeconds(millis)

/** Banner delays are given in seconds. */
private fun Int.toMillis(): Long = TimeUnit.SECONDS.toMillis(toLong())
