package app.ui.extensions

import retrofit2.Response
import se.brinevo.api.gyarados.model.common.link.Link

/** Turns a web address into the app's link for it (device API look-up). */
interface UrlResolver {
    suspend fun resolveUrl(url: String): Response<Link>
}

/** A [UrlResolver] that fetches through its own [fetch]. */
interface WebFetcher : UrlResolver {
    suspend fun fetch(url: String): Response<Link>

    override suspend fun resolveUrl(url: String): Response<Link> = fetch(url)
}
