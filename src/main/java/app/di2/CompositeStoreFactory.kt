package app.di2

import android.content.SharedPreferences
import app.article2.ContentRepository
import clock.Clock
import app.environment.AppEnvironment
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import app.menu.DeviceMessageManager
import kotlin.jvm.internal.Lambda

internal class CompositeStoreFactory : Lambda<Any>(2), Definition<Any> {
    override fun invoke(scope: Scope, params: Parameters): Any {
        val contentRepository = scope.get(ContentRepository::class, null, null)
        val appEnvironment = scope.get(AppEnvironment::class, null, null)
        val sharedPreferences = scope.get(SharedPreferences::class, null, null)
        // Clock comes from the scope, so changing its binding changes the time
        // DeviceMessageManager sees without touching its code.
        val clock = scope.get(Clock::class, null, null)
        return DeviceMessageManager(contentRepository, appEnvironment, sharedPreferences, clock)
    }
}
