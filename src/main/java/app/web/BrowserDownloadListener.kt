package app.web

import android.content.Context
import android.webkit.DownloadListener
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.ExpApplication

class BrowserDownloadListener(private val context: Context) : DownloadListener {

    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long,
    ) {
        var linkRouter: WebRequestHandler? = null

        // Resolves the ExpApplication from any context through its application context. If that
        // is not an ExpApplication, the router stays null and the download is dropped without notice.
        val application = context.applicationContext as? ExpApplication
        linkRouter = application?.mainActivity?.router
        // The file is never fetched in-app. Its URL is handed on as a browser link.
        linkRouter?.handleRequest(
             NavigationEvents.ArticleLink(
                link = StandardLink(
                    type = Link.Type.BROWSER,
                    linkUrl = url,
                ),
            ),
        )
    }
}
