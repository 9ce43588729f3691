package article

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import se.brinevo.api.config.model.BottomBarItem
import se.brinevo.api.config.model.PageTheme
import se.brinevo.api.config.model.UrlFilterItem
import se.brinevo.launcher.R
import java.lang.ref.WeakReference

/**
 * Picks the configured page theme for the URL a screen shows and keeps it as the current one, so
 * the app bar can take its colours (getStyle). The inflater-returning members prepare the theme
 * and hand back the inflater the screen inflates its layout with. Without a list of themes the
 * one given to setup is used.
 */
object ArticleViewFactory {

    class Style(val statusBarColor: Int)

    private var pageThemes: List<PageTheme> = emptyList()
    private var currentTheme: PageTheme? = null
    private var activity: WeakReference<Activity>? = null

    fun setup(context: Context, url: String?, pageThemes: List<PageTheme>) {
        this.pageThemes = pageThemes
        applyPageTheme(context, url, pageThemes)
    }

    /**
     * A prefix match wins over an exact one; with neither, no theme is current.
     */
    fun applyPageTheme(context: Context?, url: String?, pageThemes: List<PageTheme> = this.pageThemes) {
        val uri = url?.toUri()
        currentTheme = findTheme(pageThemes, uri, true) ?: findTheme(pageThemes, uri, false)
    }

    fun prepare(context: Context?, url: String?, pageThemes: List<PageTheme> = this.pageThemes) =
        applyPageTheme(context, url, pageThemes)

    fun prepare(context: Context?, url: String?, pageThemes: List<PageTheme>, bottomBarItems: List<BottomBarItem>) =
        applyPageTheme(context, url, pageThemes)

    fun configure(context: Context?, url: String?, pageThemes: List<PageTheme> = this.pageThemes) =
        applyPageTheme(context, url, pageThemes)

    fun resolveTheme(context: Context?, url: String?, pageThemes: List<PageTheme> = this.pageThemes) =
        applyPageTheme(context, url, pageThemes)

    fun showAd(context: Context?, url: String?, pageThemes: List<PageTheme> = this.pageThemes) =
        applyPageTheme(context, url, pageThemes)

    fun create(
        context: Context?,
        inflater: LayoutInflater,
        url: String?,
        pageThemes: List<PageTheme> = this.pageThemes,
    ): LayoutInflater {
        applyPageTheme(context, url, pageThemes)
        return inflater
    }

    fun themedInflater(
        context: Context?,
        inflater: LayoutInflater,
        url: String?,
        pageThemes: List<PageTheme> = this.pageThemes,
    ): LayoutInflater = create(context, inflater, url, pageThemes)

    fun createView(context: Context?, inflater: LayoutInflater, url: String?): LayoutInflater =
        create(context, inflater, url)

    fun createInflater(context: Context?, inflater: LayoutInflater, url: String?): LayoutInflater =
        create(context, inflater, url)

    fun createContext(context: Context?, layoutInflater: LayoutInflater, url: String?): LayoutInflater =
        create(context, layoutInflater, url)

    /**
     * The first theme whose allow list matches the URI and whose deny list does not. With prefix
     * true a filter path matches every path starting with it, otherwise only the same path. A
     * null filter field matches anything.
     */
    fun findTheme(pageThemes: List<PageTheme>, uri: Uri?, prefix: Boolean): PageTheme? {
        if (uri == null) return null
        return pageThemes.firstOrNull { theme ->
            theme.urlFilter.allow.any { matches(it, uri, prefix) } &&
                theme.urlFilter.deny.orEmpty().none { matches(it, uri, true) }
        }
    }

    private fun matches(item: UrlFilterItem, uri: Uri, prefix: Boolean): Boolean {
        val path = uri.path.orEmpty()
        return (item.scheme == null || item.scheme.equals(uri.scheme, ignoreCase = true)) &&
            (item.host == null || item.host.equals(uri.host, ignoreCase = true)) &&
            (item.path == null || if (prefix) path.startsWith(item.path!!) else path == item.path)
    }

    fun isBottomBarUrl(url: String?, items: List<BottomBarItem>): Boolean =
        url != null && items.any { it.link?.linkUrl == url }

    fun setActivity(activity: Activity?) {
        this.activity = activity?.let { WeakReference(it) }
    }

    /**
     * The status bar takes the current theme's "statusBar" colour (else its first colour) for the
     * activity's light or dark mode, and the app's bg1 colour without a theme.
     */
    fun getStyle(): Style {
        val activity = activity?.get()
        val isDark = activity != null &&
            (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val colors = currentTheme?.colors.orEmpty()
        val color = colors.firstOrNull { it.identifier == "statusBar" } ?: colors.firstOrNull()
        val statusBarColor = when {
            color != null -> if (isDark) color.darkModeColor ?: color.lightModeColor else color.lightModeColor
            activity != null -> ContextCompat.getColor(activity, R.color.bg1)
            else -> 0
        }
        return Style(statusBarColor)
    }
}
