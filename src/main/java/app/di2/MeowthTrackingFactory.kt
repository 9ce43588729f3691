package app.di2

import android.content.SharedPreferences
import app.core.FeatureFlags
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import app.util.DeviceInfo
import kotlin.jvm.internal.Lambda
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.meowth.Meowth
import se.brinevo.lib.tracking.LocalStartupTracking

/**
 * Builds FeatureFlags from five lookups, each with no qualifier and no parameters, so every one of
 * these types needs an unqualified binding in the scope.
 */
internal class MeowthTrackingFactory : Lambda<Any>(2), Definition<Any> {
    override fun invoke(scope: Scope, params: Parameters): Any {
        val meowth = scope.get(Meowth::class, null, null)
        val localStartupTracking = scope.get(LocalStartupTracking::class, null, null)
        val sharedPreferences = scope.get(SharedPreferences::class, null, null)
        val deviceInfo = scope.get(DeviceInfo::class, null, null)
        val config = scope.get(ExpConfig::class, null, null)
        return FeatureFlags(meowth, localStartupTracking, sharedPreferences, deviceInfo, config)
    }
}
