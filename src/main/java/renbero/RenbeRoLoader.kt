/*
 * Fetches dynamic column content for a current id and a module id, then filters it into the
 * widgets to show. A missing id or an empty response body yields an empty list without further
 * work. Each request carries the consent string and the user id, and the filter receives the
 * tablet flag read at construction.
 */
package renbero

import app.article2.ContentRepository
import app.di2.DeviceTabletCheck
import app.section.TeaserWidgetMapper
import se.brinevo.api.gyarados.model.section.ColumnWidget
import app.consent.CmpManager
import entitlement.EntitlementStore

class RenbeRoLoader(
    tabletCheck: DeviceTabletCheck,
    private val deviceApi: app.article2.ContentRepository,
    private val entitlementProvider: EntitlementStore,
    private val cmpManager: CmpManager
) {
    private val isTablet: Boolean = tabletCheck.isTablet()

    suspend fun loadWidget(currentId: String?, moduleId: String?): List<ColumnWidget> {
        if (moduleId == null || currentId == null) {
            return emptyList()
        }

        val response = deviceApi.fetchDynamicContent(currentId, moduleId, cmpManager.getConsentString(), entitlementProvider.getUserId())
        // A null body, such as on a failed response, gives no widgets.
        val column = response.body() ?: return emptyList()
        return TeaserWidgetMapper.filterWidgets(listOf(column), false, isTablet, entitlementProvider)
    }
}
