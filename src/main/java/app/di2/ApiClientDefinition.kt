/*
 * Builds an AppBarController for Koin from eight dependencies, all looked up by type in the scope
 * the definition is invoked with.
 */
package app.di2

import android.content.Context
import app.bridge.BackStack
import app.bridge.FragmentNavigator
import app.core.FeatureFlags
import app.util.DeviceInfo
import entitlement.EntitlementStore
import app.environment.AppEnvironment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import se.brinevo.api.config.model.ExpConfig
import ui.appbar.AppBarController

class ApiClientDefinition : Function2<Scope, ParametersHolder, AppBarController> {
    override fun invoke(scope: Scope, params: ParametersHolder): AppBarController {
        // Named arguments bind each lookup to its parameter, so reordering them is harmless;
        // expBackStack receives the BackStack, entitlementProvider the EntitlementStore and
        // featureJudge the FeatureFlags.
        return AppBarController(
            context = scope.get<Context>(),
            navigator = scope.get<FragmentNavigator>(),
            expConfig = scope.get<ExpConfig>(),
            deviceInfo = scope.get<DeviceInfo>(),
            env = scope.get<AppEnvironment>(),
            expBackStack = scope.get<BackStack>(),
            entitlementProvider = scope.get<EntitlementStore>(),
            featureJudge = scope.get<FeatureFlags>(),
        )
    }
}
