/*
 * Builds a WidgetMapper from nine dependencies resolved from the Koin scope, covering text
 * styling, paragraph sizing, feature flags, consent, entitlements, tablet checks, tracking, device
 * info and config. StyledTextBuilder, FeatureFlags, CmpManager and EntitlementStore are each
 * produced by other factories in this package, so one WidgetMapper lookup can run through several
 * of them.
 */
package app.di2

import app.core.FeatureFlags
import app.consent.CmpManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.section.WidgetMapper
import app.util.DeviceInfo
import entitlement.EntitlementStore
import cydenix.ParagraphSizer
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.lib.tracking.TrackingManager
import textspan.StyledTextBuilder

internal class WidgetMapperFactory : (Scope, ParametersHolder) -> WidgetMapper {
    override fun invoke(scope: Scope, params: ParametersHolder): WidgetMapper {
        val styledTextBuilder = scope.get<StyledTextBuilder>()
        val paragraphSizer = scope.get<ParagraphSizer>()
        val featureFlags = scope.get<FeatureFlags>()
        val cmpManager = scope.get<CmpManager>()
        val entitlementStore = scope.get<EntitlementStore>()
        val deviceTabletCheck = scope.get<DeviceTabletCheck>()
        val trackingManager = scope.get<TrackingManager>()
        val deviceInfo = scope.get<DeviceInfo>()
        val config = scope.get<ExpConfig>()
        // Arguments are passed positionally in constructor order, after every lookup above has
        // succeeded.
        return WidgetMapper(styledTextBuilder, paragraphSizer, featureFlags, cmpManager, entitlementStore, deviceTabletCheck, trackingManager, deviceInfo, config)
    }
}
