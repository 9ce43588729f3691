package app.di2

import app.core.FeatureFlags
import app.consent.CmpManager
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import app.section.WidgetMapper
import app.util.DeviceInfo
import entitlement.EntitlementStore
import kotlin.jvm.internal.Lambda
import cydenix.ParagraphSizer
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.lib.tracking.TrackingManager
import textspan.StyledTextBuilder

internal class WidgetMapperFactory : Lambda<Any>(2), Definition<Any> {
    override fun invoke(scope: Scope, params: Parameters): Any {
        val styledTextBuilder = scope.get(StyledTextBuilder::class, null, null)
        val paragraphSizer = scope.get(ParagraphSizer::class, null, null)
        val featureFlags = scope.get(FeatureFlags::class, null, null)
        val cmpManager = scope.get(CmpManager::class, null, null)
        val entitlementStore = scope.get(EntitlementStore::class, null, null)
        // DeviceTabletCheck is resolved from this package, not imported.
        val deviceTabletCheck = scope.get(DeviceTabletCheck::class, null, null)
        val trackingManager = scope.get(TrackingManager::class, null, null)
        val deviceInfo = scope.get(DeviceInfo::class, null, null)
        val config = scope.get(ExpConfig::class, null, null)
        // Nine positional arguments: keep this order in step with WidgetMapper's constructor,
        // since several of these types are also built by the neighbouring factories.
        return WidgetMapper(styledTextBuilder, paragraphSizer, featureFlags, cmpManager, entitlementStore, deviceTabletCheck, trackingManager, deviceInfo, config)
    }
}
