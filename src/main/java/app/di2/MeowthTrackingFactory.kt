/*
 * Builds FeatureFlags from a Meowth client, LocalStartupTracking, SharedPreferences, DeviceInfo
 * and ExpConfig resolved from the Koin scope, in that constructor order.
 */
package app.di2

import android.content.SharedPreferences
import app.core.FeatureFlags
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.util.DeviceInfo
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.meowth.Meowth
import se.brinevo.lib.tracking.LocalStartupTracking

/**
 * The CmpManager and WidgetMapper factories in this package also ask the scope for FeatureFlags,
 * so this can run while either of them is being resolved.
 */
internal class MeowthTrackingFactory : (Scope, ParametersHolder) -> FeatureFlags {
    override fun invoke(scope: Scope, params: ParametersHolder): FeatureFlags {
        val meowth = scope.get<Meowth>()
        val localStartupTracking = scope.get<LocalStartupTracking>()
        val sharedPreferences = scope.get<SharedPreferences>()
        val deviceInfo = scope.get<DeviceInfo>()
        val config = scope.get<ExpConfig>()
        return FeatureFlags(meowth, localStartupTracking, sharedPreferences, deviceInfo, config)
    }
}
