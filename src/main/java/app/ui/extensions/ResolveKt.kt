package app.ui.extensions

import app.bridge.NavigationEvents
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import se.brinevo.api.gyarados.model.common.link.Link

suspend fun resolveLink(
        response: Response<NavigationEvents>,
        definition: UrlResolver
): Response<NavigationEvents> {
    // Only ResolvableLink bodies are resolved; other responses (an error such as a throttled click
    // included) pass through unchanged, and the callers log the failure.
    return when (val body = response.body()) {
        is NavigationEvents.ResolvableLink -> {
            val linkResponse = definition.resolveUrl(body.url())
            val link = linkResponse.body()

            // A failed or empty resolve comes back as an error response.
            if (linkResponse.isSuccessful && link != null) {
                Response.success(
                    NavigationEvents.ArticleLink(link, body.sourceId()).also {
                        it.info = body.info
                        it.details = body.details
                        it.origin = body.origin
                    }
                )
            } else {
                Response.error(linkResponse.code().coerceAtLeast(400), "Failed to resolve url".toResponseBody())
            }
        }
        else -> response
    }
}

@JvmName("resolveResponseLink")
suspend fun Response<NavigationEvents>.resolveLink(resolver: UrlResolver): Response<NavigationEvents> =
    resolveLink(this, resolver)
