/*
 * Builds a BottomNavController for Koin, taking the BottomNavView, the FragmentManager and seven
 * further services by type from the calling scope.
 */
package app.di2

import androidx.fragment.app.FragmentManager
import app.bridge.FragmentNavigator
import app.menu.DeviceMessageManager
import app.util.DeviceInfo
import entitlement.EntitlementStore
import app.environment.AppEnvironment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.lib.tracking.TrackingManager
import se.brinevo.lib.ui.bottomBar.BottomNavController
import se.brinevo.lib.ui.bottomBar.BottomNavView

class BottomNavDefinition : Function2<Scope, ParametersHolder, BottomNavController> {
    override fun invoke(scope: Scope, params: ParametersHolder): BottomNavController {
        // A view and a fragment manager are requested here, so this definition can only succeed in
        // a scope where both are registered; otherwise the first missing type throws and no
        // controller is created.
        return BottomNavController(
            bottomNavView = scope.get<BottomNavView>(),
            tracker = scope.get<TrackingManager>(),
            fragmentManager = scope.get<FragmentManager>(),
            deviceInfo = scope.get<DeviceInfo>(),
            env = scope.get<AppEnvironment>(),
            entitlementProvider = scope.get<EntitlementStore>(),
            navigator = scope.get<FragmentNavigator>(),
            deviceApiMessageProvider = scope.get<DeviceMessageManager>(),
            expConfig = scope.get<ExpConfig>(),
        )
    }
}
