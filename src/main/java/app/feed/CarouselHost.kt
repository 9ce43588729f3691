/*
 * Gives default behaviour to fragments that host carousel items: requesting and preloading an ad,
 * playing a native video's first stream, and loading an HTML widget into a web view sized by
 * getPlayerSize. Each method acts only when the implementer is a Fragment attached to an activity.
 * The two player methods also require that activity to be MainActivity.
 */
package app.feed

import ads.banner.DfpAdManager
import androidx.fragment.app.Fragment
import app.article.ArticleFragment
import app.di2.ContentBinding
import app.extensions.dimenToPixels
import app.extensions.pxToDp
import app.feed.item.NativeVideoViewHolderItem
import app.section.WebPageFragment
import app.tracking.ImpressionTracker
import app.ui.extensions.cardWidth
import app.viewholder.items.DfpAdViewHolderItem
import app.viewholder.items.HtmlWidgetViewHolderItem
import app.webview.WebViewManager
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import kotlin.math.roundToInt

interface CarouselHost {
    val playbackInfo: ContentBinding
    val adLoader: DfpAdManager
    val videoViewFactory: ImpressionTracker?
    val playerController: WebViewManager

    fun playItem(item: DfpAdViewHolderItem) {
        (this as? Fragment)?.activity?.let {
            // The ad is looked up by slot position and initial size, with playbackInfo.current()
            // and the activity passed along. It is then preloaded with its ad space and the
            // loader.
            adLoader.getOrCreateAd(item.adSpace.pos, item.adSpace.initialSize, playbackInfo.current(), it).let {
                it.preload(it, item.adSpace, adLoader)
            }
        }
    }

    fun showStream(item: NativeVideoViewHolderItem) {
        (this as? Fragment)?.activity?.let { activity ->
            if (activity is MainActivity) {
                // Only the first stream is used, and an article with no streams ends the call
                // without doing anything.
                val videoUrl = item.article.videoStreams.getOrNull(0)?.streamUrl ?: return
                videoViewFactory?.createView(videoUrl, activity)?.playStream(videoUrl)
            }
        }
    }

    fun showInlinePlayer(item: HtmlWidgetViewHolderItem) {
        (this as? Fragment)?.activity?.let { activity ->
            if (activity is MainActivity) {
                val webView = playerController.getOrCreateWebView(item.identifier, activity)
                // A web view that is already in use for this identifier is left alone rather than
                // reloaded.
                if (webView.isInUse) return
                val playerSize = getPlayerSize(item.htmlWidget.heightMultiplier)
                playerController.loadHtml(webView, item.url, item.htmlWidget.content, item.htmlWidget.metaTags, item.htmlWidget.isInsideCard, item.embedConsent, playerSize)
            }
        }
    }

    fun getPlayerSize(height: Float?): WebViewManager.HtmlWidgetSize? {
        if (height != null) {
            // Only ArticleFragment and WebPageFragment yield a height, and an unmeasured or
            // missing view counts as 0. Any other host falls through to null.
            val containerHeight = when (this) {
                is ArticleFragment -> view?.measuredHeight ?: 0
                is WebPageFragment -> view?.measuredHeight ?: 0
                else -> null
            }
            containerHeight?.let { visibleHeight ->
                (this as? Fragment)?.context?.let { context ->
                    val topbarHeight = context.dimenToPixels(R.dimen.navbar_height)
                    val width = context.cardWidth().roundToInt()
                    // For example, a measured height of 2000 px, a 150 px navbar and a multiplier
                    // of 0.5 give (2000 - 150) * 0.5 = 925 px, which is then converted with
                    // pxToDp. The width is the rounded card width.
                    val playerHeight = ((visibleHeight - topbarHeight) * height).roundToInt()
                    return WebViewManager.HtmlWidgetSize(context.pxToDp(width), context.pxToDp(playerHeight))
                }
            }
        }
        return null
    }
}
