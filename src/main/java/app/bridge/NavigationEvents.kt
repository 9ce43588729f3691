package app.bridge

import android.os.Bundle
import java.io.Serializable
import se.brinevo.api.fcm.PushTracking
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.settings.Origin

/**
 * A request to navigate somewhere, handed to [WebRequestHandler.handleRequest]. The tracking fields are copied into
 * the shared tracking state before the request is routed.
 */
sealed class NavigationEvents {
    var label: String? = null
    var origin: Origin = Origin.INTERNAL
    var pushTracking: PushTracking? = null
    var contentTracking: ContentTracking? = null
    var info: String? = null
    var details: String? = null

    /** Same value as [label]. */
    var trackingLabel: String?
        get() = label
        set(value) {
            label = value
        }

    /** A request whose link is still a url the device API must resolve first. */
    abstract class ResolvableLink(var url: String) : NavigationEvents() {
        fun url(): String = url
        open fun sourceId(): String? = null
    }

    class ArticleUrl(val articleUrl: String) : ResolvableLink(articleUrl)

    /** A url tapped in a web page; the referer is the page the link was on. */
    class ResolveRequest(url: String, val referer: String?) : ResolvableLink(url) {
        override fun sourceId(): String? = referer
    }

    /** A url tapped in a web sheet; originUrl is the sheet's page. */
    class LinkRequest(url: String, val originUrl: String?) : ResolvableLink(url) {
        override fun sourceId(): String? = originUrl
    }

    class ArticleLink(
        val link: Link,
        val sourceId: String? = null,
        val isFromHeatMap: Boolean = false,
    ) : NavigationEvents() {
        constructor(articleLink: Link, tracking: ContentTracking?) : this(articleLink) {
            if (tracking != null) contentTracking = tracking
        }

        init {
            contentTracking = link.tracking
        }

        var url: String? = null
        var context: String? = null
        var pageLevels: ArrayList<String>? = null
        var fromHiddenToolbar: Boolean = false
        /** Set when the link was tapped in the search results. */
        var fromSearch: Boolean = false

        override fun toString(): String = "ArticleLink(link=$link, sourceId=$sourceId, label=$label)"
    }

    class NativeActionRequest(
        val action: NativeAction,
        val args: Bundle = Bundle(),
        val addToBackStack: Boolean = true,
    ) : NavigationEvents() {
        override fun toString(): String = "NativeActionRequest(action=$action, args=$args)"
    }

    class ShareRequest(
        val title: String,
        val url: String,
        val kind: Kind = Kind.INTENT,
    ) : NavigationEvents() {
        enum class Kind { INTENT, COPY_URL }

        override fun toString(): String = "ShareRequest(title=$title, url=$url, kind=$kind)"
    }

    class VideoRequest(
        val url: String,
        val context: String,
        val videoResource: Serializable,
        val sourcePageLevels: ArrayList<String>? = null,
    ) : NavigationEvents() {
        override fun toString(): String = "VideoRequest(url=$url, context=$context)"
    }
}
