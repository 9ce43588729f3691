/*
 * Picks a page theme for a URL: ArticleViewFactory.findTheme is tried with its flag true, then
 * false, and otherwise the first configured theme is used.
 */
package app.core

import android.net.Uri
import androidx.core.net.toUri
import article.ArticleViewFactory
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.PageTheme

class PageThemeResolver(expConfig: ExpConfig) {

    val pageThemes = expConfig.pageThemes

    /**
     * A null url reaches findTheme as a null uri; an empty pageThemes makes first() throw.
     */
    fun resolveTheme(url: String?): PageTheme? = parseUri(url).let { uri ->
        findPrefixTheme(uri) ?: findExactTheme(uri) ?: pageThemes.first()
    }

    fun resolve(url: String?): PageTheme = parseUri(url).let { uri ->
        findPrefixTheme(uri) ?: findExactTheme(uri) ?: pageThemes.first()
    }

    fun parseUri(url: String?) = url?.toUri()

    fun findPrefixTheme(uri: Uri?) = ArticleViewFactory.findTheme(pageThemes, uri, true)

    fun findExactTheme(uri: Uri?) = ArticleViewFactory.findTheme(pageThemes, uri, false)
}
