package app.di2

import android.content.SharedPreferences
import app.core.BundleSettings
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import kotlin.jvm.internal.Lambda

internal class PreferencesStoreFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Yields BundleSettings over the scope's unqualified SharedPreferences; params are never read.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val preferences = scope.get(SharedPreferences::class, null, null)
        return BundleSettings(preferences)
    }
}
