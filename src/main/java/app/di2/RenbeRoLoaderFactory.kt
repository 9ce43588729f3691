package app.di2

import app.article2.ContentRepository
import app.consent.CmpManager
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import entitlement.EntitlementStore
import kotlin.jvm.internal.Lambda
import renbero.RenbeRoLoader

internal class RenbeRoLoaderFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Resolves DeviceTabletCheck, CmpManager and EntitlementStore just as WidgetMapperFactory
     * does, so both rely on the same bindings.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val deviceTabletCheck = scope.get(DeviceTabletCheck::class, null, null)
        val contentRepository = scope.get(ContentRepository::class, null, null)
        val entitlementStore = scope.get(EntitlementStore::class, null, null)
        val cmpManager = scope.get(CmpManager::class, null, null)
        return RenbeRoLoader(deviceTabletCheck, contentRepository, entitlementStore, cmpManager)
    }
}
