/*
 * Loads a section through the content repository and, when the response succeeds with a body,
 * rebuilds it as a SectionModel whose widget list is filtered by ads setting, device type and
 * entitlements. Any other response becomes an error response that carries the original status
 * code. The tablet flag is read once at construction and reused for every load. prefetchItem hands
 * an item to the article prefetcher together with the same repository.
 */
package app.section

import app.article2.ContentRepository
import app.di2.DeviceTabletCheck
import prefetch.ArticlePrefetcher
import prefetch.ContentItem
import entitlement.EntitlementStore
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import se.brinevo.api.gyarados.model.section.ColumnWidget

class SectionFetcher constructor(
    tabletCheck: DeviceTabletCheck,
    private val entitlementProvider: EntitlementStore,
    private val api: ContentRepository,
    private val prefetchArticleManager: ArticlePrefetcher
) {

    private val isTablet = tabletCheck.isTablet()

    suspend fun loadSection(sectionId: String): Response<SectionModel> {
        val response = api.fetchSection(sectionId)
        val section = response.body()
        return if (response.isSuccessful && section != null) {
            val linkUrl = section.linkUrl
            val settings = section.settings
            // adsEnabled is the inverse of the section's own adsDisabled setting, so a section
            // that disables ads is filtered as if ads were off.
            val widgets: List<ColumnWidget> = TeaserWidgetMapper.filterWidgets(
                widgets = section.column.widgets,
                adsEnabled = !section.settings.ads.adsDisabled,
                isTabletPlatform = isTablet,
                entitlementProvider = entitlementProvider
            )
            val banner = section.banner
            Response.success(
                SectionModel(
                    linkUrl = linkUrl,
                    widgets = widgets,
                    settings = settings,
                    banner = banner
                )
            )
        } else {
            // When the failed response has no error body, a small text body is put in its place.
            Response.error(
                response.code(),
                response.errorBody() ?: "error".toResponseBody(),
            )
        }
    }

    fun prefetchItem(item: ContentItem) {
        prefetchArticleManager.prefetchLinks(item, api)
    }
}
