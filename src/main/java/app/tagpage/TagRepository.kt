/*
 * Delegates tag page fetches to ContentRepository and returns the raw Retrofit Response, leaving
 * status and body checks to callers.
 */
package app.tagpage

import app.article2.ContentRepository
import retrofit2.Response
import se.brinevo.api.gyarados.model.tag.TagPage

class TagRepository(private val deviceApi: ContentRepository) {

    suspend fun fetchPage(url: String): Response<TagPage> = deviceApi.fetchTagPage(url)
}
