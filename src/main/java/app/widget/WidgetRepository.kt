/*
 * Fetches top news for a widget from the device API and turns each WidgetContent into a flat
 * WidgetTeaser holding strings and the red headline range. The API client is built once per
 * instance on an OkHttp client that adds the device headers. The link builder supplies both the
 * section prefix for the request and the deep link for each teaser.
 */
package app.widget

import okhttp3.OkHttpClient

import android.content.Context

import java.util.concurrent.TimeUnit

import retrofit2.Response

import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.DeviceApiService
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.appwidget.TopNewsWidget
import se.brinevo.api.gyarados.appwidget.WidgetContent
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import se.brinevo.api.gyarados.model.common.styledText.TextWithStyle

import sm.LinkBuilder
import sm.ImageResolver
import org.koin.core.context.GlobalContext

class WidgetRepository {
    private val deepLinks = LinkBuilder()
    private val imageResolver = ImageResolver()

    data class RedTextRange(
        val offset: Int?,
        val length: Int?
    )

    // Returns the range of the first entity styled red, or an empty range.
    private fun findRedRange(text: TextWithStyle?): RedTextRange {
        // A null text or text string skips the entities entirely, and entities that are not
        // styles, or have other styles, are passed over.
        if (text?.text != null) {
            text.entities?.forEach { entity ->
                val range = entity.range
                when (entity) {
                    is TextEntity.Style -> {
                        when (entity.style) {
                            TextEntity.Style.Type.RED -> return RedTextRange(range.offset, range.length)
                            else -> Unit
                        }
                    }
                    else -> RedTextRange(null, null)
                }
            }
        }
        return RedTextRange(null, null)
    }

    /**
     * Connecting waits up to 30 seconds and each read up to 10.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .addInterceptor(DeviceTokenInterceptor())
        .build()

    // The app's config names the device API when the app is running; the address below is the
    // fallback when it is not.
    private val deviceApi: DeviceApiService = DeviceApiService.create(
        GlobalContext.getOrNull()?.getOrNull<ExpConfig>()?.endpoints?.deviceApiUrl ?: "https://deviceapi.newsapp.example",
        httpClient, MoshiJsonParser)

    /**
     * Both offsets are null when the headline has no red style entity.
     */
    fun buildTeaser(context: Context, widget: WidgetContent): WidgetTeaser {
        val image = imageResolver.resolve(widget.image)
        val headline = widget.headline.styledText.text
        val redRange = findRedRange(widget.headline.styledText)
        return WidgetTeaser(
            headline = headline,
            image = image,
            linkUrl = deepLinks.buildDeepLink(context, widget.linkUrl),
            redOffset = redRange.offset,
            redLength = redRange.length
        )
    }

    /**
     * Returns the raw Retrofit response, leaving the success check and a null body to the caller.
     */
    suspend fun loadTopNews(context: Context): Response<TopNewsWidget> {
        return deviceApi.fetchTopNews(deepLinks.getSectionPrefix(context))
    }

}
