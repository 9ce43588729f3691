package app.ui.extensions

import app.bridge.NavigationEvents
import retrofit2.Response
import se.brinevo.api.gyarados.model.common.link.Link

suspend fun resolveLink(
        response: Response<NavigationEvents>,
        definition: UrlResolver
): Response<NavigationEvents> {
    // Only ResolvableLink bodies are resolved; other non-null bodies pass through unchanged, and a
    // null body throws.
    return when (val body = response.body()) {
        is NavigationEvents.ResolvableLink -> {
            val linkResponse = definition.resolveUrl(body.url())
            val link = linkResponse.body()

            // A failed or empty resolve throws instead of returning an error response.
            if (linkResponse.isSuccessful && link != null) {
                Response.success(
                    NavigationEvents.ArticleLink(link, body.sourceId()).also {
                        it.info = body.info
                        it.details = body.details
                        it.origin = body.origin
                    }
                )
            } else {
                throw kotlin.Exception("Failed to resolve url")
            }
        }
        else -> body?.let {
            response
        } ?: throw Exception("Failed to resolve url")
    }
}

@JvmName("resolveResponseLink")
suspend fun Response<NavigationEvents>.resolveLink(resolver: UrlResolver): Response<NavigationEvents> =
    resolveLink(this, resolver)
