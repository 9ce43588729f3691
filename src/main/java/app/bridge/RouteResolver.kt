/*
 * Turns a NavigationEvents request into a Route without keeping any state, so calls are
 * independent. resolve dispatches on the request type: native action and share requests map
 * directly, video requests have their fields packed into a Bundle, and article links are routed by
 * link class. Standard links get a mailto check and then a switch on their Type, app action links
 * map by Identifier, and WebTv links become video routes. Unmatched input yields an EmptyRoute
 * with a message rather than an exception.
 */
package app.bridge

import android.os.Bundle
import app.bridge.Route.*
import app.article.ArticleFragment
import app.article2.VideoSources.WebTvVideoSource
import app.pushsettings.PushSettingsFragment
import app.section.WebPageFragment
import app.tagpage.TagPageFragment
import app.web.ContentFragment
import legalinfo.LegalInfoFragment
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.Link.Type
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import settings.SettingsFragment

class RouteResolver {
    /**
     * The is-tests run in order, and a request matching none of the four handled types becomes an
     * EmptyRoute whose message embeds the request's toString.
     */
    fun resolve(request: NavigationEvents): Route {
        return if (request is NavigationEvents.NativeActionRequest) NativeActionRoute(
            request.action,
            request.args,
            request.addToBackStack) else if (request is NavigationEvents.ArticleLink) linkRoute(
            request
        ) else if (request is NavigationEvents.ShareRequest) ShareRoute(
            request
        ) else if (request is NavigationEvents.VideoRequest) videoRoute(request) else EmptyRoute("No route implemented for $request")
    }

    private fun videoRoute(request: NavigationEvents.VideoRequest): Route {
        // These three key strings are the only way the values reach the route's Bundle, so any
        // reader must use the same keys. putSerializable requires videoResource to be
        // Serializable.
        return VideoRoute(request.url, Bundle().apply {
            putSerializable("videoResource", request.videoResource)
            putString("videoContext", request.context)
            putStringArrayList("videoSourcePageLevels", request.sourcePageLevels)
        })
    }

    private fun linkRoute(request: NavigationEvents.ArticleLink): Route {
        // StandardLink is tested first. A null link, or any Link subclass other than the three
        // handled here, yields EmptyRoute.
        val link: Link? = request.link
        return (if (link is StandardLink) standardLinkRoute(link) else if (link is AppActionLink) appActionRoute(
            link
        ) else if (link is WebTvLink) webTvRoute(link, request) else EmptyRoute(
            "Cannot route link $link"
        ))
    }

    private fun appActionRoute(link: AppActionLink): Route {
        // PUSHES, LEGAL_INFO and SETTINGS_APP build a ContentRoute whose url is the identifier's
        // parameterName rather than a web address. FEEDBACK passes a fixed string instead of
        // anything taken from the link. UNKNOWN and every unlisted identifier produce the same
        // EmptyRoute message.
        return when (link.identifier) {
            Identifier.MENU -> NativeActionRoute(NativeAction.OPEN_MENU)
            Identifier.LOGIN -> NativeActionRoute(NativeAction.OPEN_LOGIN)
            Identifier.LOGOUT -> NativeActionRoute(NativeAction.OPEN_LOGOUT)
            Identifier.DEBUG_MENU -> NativeActionRoute(NativeAction.OPEN_DEBUG_MENU)
            Identifier.ARTICLE_HISTORY -> NativeActionRoute(NativeAction.OPEN_ARTICLE_HISTORY)
            Identifier.SEARCH -> NativeActionRoute(NativeAction.OPEN_SEARCH)
            Identifier.PUSHES -> ContentRoute(
                link.identifier.parameterName,
                PushSettingsFragment::class.java
            )
            Identifier.LEGAL_INFO -> ContentRoute(
                link.identifier.parameterName,
                LegalInfoFragment::class.java
            )
            Identifier.SETTINGS_APP -> ContentRoute(
                link.identifier.parameterName,
                SettingsFragment::class.java
            )
            Identifier.UNKNOWN -> EmptyRoute("Unknown Identifier in AppActionLink")
            Identifier.PROFILE -> NativeActionRoute(NativeAction.OPEN_PROFILE)
            Identifier.PURCHASE_RESTORE -> NativeActionRoute(NativeAction.RESTORE_PURCHASES)
            Identifier.FEEDBACK -> EmailIntentRoute("feedback-mail")
            Identifier.SYSTEM_SETTINGS_NOTIFICATIONS -> NativeActionRoute(NativeAction.OPEN_SYSTEM_SETTINGS_NOTIFICATIONS)
            else -> EmptyRoute("Unknown Identifier in AppActionLink")
        }
    }

    private fun standardLinkRoute(link: StandardLink): Route {
        // This check runs before the Type switch, so an EXTERNAL or article link whose URL starts
        // with mailto: becomes an email intent and never reaches the switch.
        if (link.linkUrl.startsWith("mailto:")) {
            return EmailIntentRoute(link.linkUrl)
        }
        // LINK_ARTICLE and EXTERNAL share ExternalWebRoute. Only INTERNAL_WEB forwards
        // internalWebSettings, and UNKNOWN falls back to inspecting the URL's scheme.
        return when (link.type) {
            Type.STANDARD_ARTICLE -> ContentRoute(
                link.linkUrl,
                ArticleFragment::class.java
            )
            Type.STANDARD_SECTION -> ContentRoute(
                link.linkUrl,
                WebPageFragment::class.java
            )
            Type.POD_PLAYER -> PodcastRoute(link.linkUrl)
            Type.LINK_ARTICLE -> ExternalWebRoute(link.linkUrl)
            Type.EXTERNAL -> ExternalWebRoute(link.linkUrl)
            Type.INTERNAL_WEB -> ContentRoute(
                link.linkUrl,
                ContentFragment::class.java,
                link.internalWebSettings
            )
            Type.TAG_PAGE -> ContentRoute(
                link.linkUrl,
                TagPageFragment::class.java
            )
            Type.BROWSER -> BrowserWebRoute(link.linkUrl)
            Type.UNKNOWN -> urlRoute(link.linkUrl)
            else -> EmptyRoute(
                "Could not route StandardLink $link"
            )
        }
    }

    private fun urlRoute(url: String): Route {
        /**
         * Intent links and links with a supported app scheme use ExternalIntentRoute;
         * everything else opens as an ExternalWebRoute.
         */
        return if (isIntentUrl(url)) {
            ExternalIntentRoute(url)
        } else if (isSupportedScheme(url)) {
            ExternalIntentRoute(url)
        } else {
            ExternalWebRoute(url)
        }
    }

    /**
     * A null request context becomes an empty string, so the video Bundle always gets a
     * videoContext entry. Both branches otherwise build the same request, using the link URL as
     * both url and WebTvVideoSource.
     */
    private fun webTvRoute(link: WebTvLink, request: NavigationEvents.ArticleLink) =
        request.context?.let { context ->
            videoRoute(
                NavigationEvents.VideoRequest(
                    url = link.linkUrl,
                    context = context,
                    videoResource = WebTvVideoSource(link.linkUrl),
                    sourcePageLevels = request.pageLevels
                )
            )
        } ?: videoRoute(
            NavigationEvents.VideoRequest(
                url = link.linkUrl, context = "", videoResource = WebTvVideoSource(link.linkUrl), sourcePageLevels = request.pageLevels
            )
        )

    private fun isSupportedScheme(url: String?): Boolean {
        val supportedSchemes = arrayOf("mailto", "tel", "market", "spotify")
        // The scheme is the text before the first colon, and matching is case-sensitive, so MAILTO
        // is not supported. A URL with no colon yields the whole URL as its protocol, which
        // matches only if it equals a listed name.
        val protocol = url?.split(":")?.first()
        return protocol != null && supportedSchemes.contains(protocol)
    }

    private fun isIntentUrl(url: String?): Boolean =
        url?.startsWith("intent:") ?: false
}
