package app.ui.extensions

import app.bridge.NavigationEvents
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink

/**
 * Builds the navigation request for a link shown in a list, a teaser or a text span. The tracking section becomes the
 * request's tracking label; a null link gives no request.
 */
object LinkFactory {
    fun create(
        link: Link?,
        trackingSection: String? = null,
        tracking: ContentTracking? = null,
    ): NavigationEvents.ArticleLink? = link?.toArticleLink(trackingSection, tracking)

    fun createArticleLink(link: Link?, trackingSection: String? = null): NavigationEvents.ArticleLink? =
        create(link, trackingSection)
}

typealias ArticleLinkFactory = LinkFactory

fun Link.toArticleLink(
    label: String? = null,
    tracking: ContentTracking? = null,
    sourceId: String? = null,
): NavigationEvents.ArticleLink =
    NavigationEvents.ArticleLink(this, sourceId).also { request ->
        request.label = label
        if (tracking != null) request.contentTracking = tracking
    }

/** A url from a text span as a request; the link type is left to the route resolver (scheme, then web). */
fun String?.getArticleLink(label: String? = null): NavigationEvents.ArticleLink? =
    this?.takeIf { it.isNotBlank() }?.let { StandardLink(Link.Type.UNKNOWN, it).toArticleLink(label) }
