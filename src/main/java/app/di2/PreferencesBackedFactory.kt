package app.di2

import android.content.SharedPreferences
import app.article2.ContentRepository
import app.auth.AuthFlow
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import entitlement.EntitlementStore
import kotlin.jvm.internal.Lambda

internal class PreferencesBackedFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Builds EntitlementStore; it needs AuthFlow, so the AuthFlow binding must resolve without
     * EntitlementStore to avoid a lookup cycle.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val contentRepository = scope.get(ContentRepository::class, null, null)
        val sharedPreferences = scope.get(SharedPreferences::class, null, null)
        val authFlow = scope.get(AuthFlow::class, null, null)
        return EntitlementStore(contentRepository, sharedPreferences, authFlow)
    }
}
