/*
 * Builds a RenbeRoLoader from a DeviceTabletCheck, the content repository, the EntitlementStore
 * and the CmpManager resolved from the Koin scope.
 */
package app.di2

import app.article2.ContentRepository
import app.consent.CmpManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import entitlement.EntitlementStore
import renbero.RenbeRoLoader

internal class RenbeRoLoaderFactory : (Scope, ParametersHolder) -> RenbeRoLoader {
    override fun invoke(scope: Scope, params: ParametersHolder): RenbeRoLoader {
        val deviceTabletCheck = scope.get<DeviceTabletCheck>()
        val contentRepository = scope.get<ContentRepository>()
        val entitlementStore = scope.get<EntitlementStore>()
        // Resolving CmpManager can fan out widely, since its factory in this package looks up
        // twelve further dependencies.
        val cmpManager = scope.get<CmpManager>()
        return RenbeRoLoader(deviceTabletCheck, contentRepository, entitlementStore, cmpManager)
    }
}
