/*
 * Turns incoming Android intents into NavigationEvents wrapped in retrofit Responses, and sorts
 * intents into auth links, scheme deep links, universal web links or push taps. resolveIntent and
 * resolveLink build their events locally. They check first for the debug QR path through
 * parseDebugAction and otherwise produce an ArticleUrl. resolvePush asks ContentRepository to
 * resolve a push id or url and wraps the result in an ArticleLink. Failures come back as 500 error
 * responses with a text body, except in resolveLink, which throws when the intent has no data.
 */
package app.bridge

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import app.article2.ContentRepository
import app.bridge.NavigationEvents.ArticleLink
import app.bridge.NavigationEvents.ArticleUrl
import app.bridge.NavigationEvents.NativeActionRequest
import logging.Log2
import app.ui.extensions.withoutQueryParam
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.fcm.PushTracking
import se.brinevo.api.gyarados.model.common.settings.Origin

class DeepLinkResolver(
    private val deviceApi: ContentRepository,
    private val scheme: String,
    private val authScheme: String
) {

    fun isAuthLink(intent: Intent): Boolean {
        // The match is a prefix test on the whole data string, so authScheme may hold more than a
        // scheme; an intent without data is never an auth link.
        return intent.data?.toString()?.startsWith(authScheme) ?: false
    }

    fun isNotUniversalLink(intent: Intent, headerPaths: List<String>? = null): Boolean {
        return !isUniversalUrl(intent, headerPaths)
    }

    fun isUniversalLink(intent: Intent, headerPaths: List<String>? = null): Boolean {
        return isUniversalUrl(intent, headerPaths)
    }

    /** A link in the app's own scheme or a web address the app opens itself. */
    fun isDeepLink(intent: Intent): Boolean = hasMatchingScheme(intent) || isUniversalLink(intent)

    fun hasPushExtra(intent: Intent): Boolean {
        return intent.hasExtra("FIREBASE_PUSH")
    }

    fun hasMatchingScheme(intent: Intent): Boolean =
        intent.data?.scheme == scheme

    /**
     * If any header path occurs anywhere in the data string, or the string contains the
     * "#no_universal_links" marker, the link is ruled out before the URL check; URLUtil.isValidUrl
     * also gives false when there is no data.
     */
    private fun isUniversalUrl(intent: Intent, headerPaths: List<String>? = null): Boolean {
        val dataString = intent.dataString
        headerPaths?.let {
            for (path in it) {
                if(dataString?.contains(path) == true) {
                    return false
                }
            }
        }

        return if (dataString?.contains("#no_universal_links") == true) {
            false
        } else {
            URLUtil.isValidUrl(intent.dataString)
        }
    }

    fun toHttpsUrl(uri: Uri): String {
        // getBooleanQueryParameter is true only when target_url is present with a value other than
        // "false" or "0", so a link carrying target_url=0 keeps that parameter.
        val httpsUri = if (uri.getBooleanQueryParameter("target_url", false)) {
            // This is result from Facebook like links
            // Strip the target_url param
            uri.withoutQueryParam("target_url")
        } else {
            uri
        }
        return Uri.Builder()
            .scheme("https")
            .authority(httpsUri.authority)
            .path(httpsUri.path)
            .query(httpsUri.query)
            .build()
            .toString()
    }

    /** Try to parse tracking info for firebase push data payload */
    private fun parseTracking(data: String?): PushTracking? {
        if (data == null) return null

        val moshi = MoshiJsonParser.moshi
        val adapter = moshi.adapter<PushTracking>(PushTracking::class.java)

        // Any parse failure yields null instead of an exception, so a push with malformed tracking
        // still resolves, just without tracking.
        return try {
            adapter.fromJson(data)
        } catch (e: Exception) {
            null
        }
    }

    fun resolveIntent(intent: Intent): Response<NavigationEvents> {
        val sharedText = intent.dataString
        val sharedUri = intent.data

        val event = if (sharedText != null) {
            parseDebugAction(sharedUri) ?: ArticleUrl(sharedText).apply {
                url = articleUrl
                origin = Origin.EXTERNAL
            }
        } else {
            val error = "Unable to resolve intent: $intent"
            return Response.error(500, error.toResponseBody())
        }

        return Response.success(event)
    }

    private fun parseDebugAction(uri: Uri?): NativeActionRequest? {
        val path = uri?.path ?: return null

        // Only this one path maps to an action; any other path, or a uri with no path, gives null
        // so callers fall back to an article url.
        return when (path) {
            "/debug-from-qr" -> NativeAction.OPEN_DEBUG_MENU_FROM_QR
            else -> null
        }
            ?.let {
                // Every query parameter is copied as a string extra under its own name, and a
                // fragment, if present, is stored under "fragment".
                val extras = Bundle().apply {
                    uri.queryParameterNames.forEach { name -> putString(name, uri.getQueryParameter(name)) }
                    uri.fragment?.let { fragment -> putString("fragment", fragment) }
                }

                val actionRequest = NativeActionRequest(it, extras)
                actionRequest.apply { origin = Origin.EXTERNAL }
            }
    }

    fun resolveLink(intent: Intent): Response<NavigationEvents> {
        val originName = intent.takeIf { it.hasExtra("origin") }?.getStringExtra("origin")
        // A missing data uri throws IllegalArgumentException rather than returning an error
        // response like the other resolvers.
        val uri = intent.data ?: throw IllegalArgumentException("Missing path")

        val event = parseDebugAction(uri) ?: ArticleUrl(toHttpsUrl(uri)).apply {
            url = articleUrl
            origin = originFor(uri, originName)
        }

        return Response.success(event)
    }

    private fun originFor(uri: Uri, originName: String?): Origin {
        // The widget origin takes precedence; here a target_url parameter counts by its presence
        // alone, whatever its value.
        return when {
            originName == "widget" -> Origin.WIDGET
            uri.queryParameterNames.contains("target_url") -> Origin.FACEBOOK
            else -> Origin.EXTERNAL
        }
    }

    suspend fun resolvePush(intent: Intent): Response<NavigationEvents> {
        val id = intent.getStringExtra("id")
        // When an id is present but the push has no url extra, the ArticleLink ends up carrying an
        // empty url.
        val url = intent.getStringExtra("url") ?: ""
        val tracking = parseTracking(intent.getStringExtra("tracking"))

        // A non-empty id is resolved by id; otherwise only a valid url reaches resolveUrl, and
        // anything else becomes a 500 response that the check below turns into its own error.
        val linkResponse = if (id.isNullOrEmpty()) {
            if (URLUtil.isValidUrl(url)) {
                if (Log2.loggerCount() > 0) Log2.debug(null, "resolveLink for url: $url")
                deviceApi.resolveUrl(url)
            } else {
                val error = "Unable to resolve push: $intent"
                Response.error(500, error.toResponseBody())
            }
        } else {
            if (Log2.loggerCount() > 0) Log2.debug(null, "resolveLink for id: $id")
            deviceApi.resolveId(id)
        }

        val event = linkResponse.body().let { link ->
            if (linkResponse.isSuccessful && link != null) {
                ArticleLink(link).apply {
                    this.url = url
                    origin = Origin.PUSH
                    pushTracking = tracking
                }
            } else {
                val error = "Unable to resolve intent: $intent"
                return Response.error(500, error.toResponseBody())
            }
        }

        return Response.success(event)
    }
}
