/*
 * Wraps an AppEnvironment lookup as a no-argument function. Each call asks the registry's root
 * scope, passing the stored qualifier and parameter supplier.
 */
package app.webview

import app.di.KoinComponent
import app.environment.AppEnvironment
import ids.Identifier2

class KoinResolveAppEnvironment(private val koinComponent: KoinComponent, private val qualifier: Identifier2<AppEnvironment>, private val parameters: () -> Any?) : () -> AppEnvironment {
    override fun invoke(): AppEnvironment = koinComponent.koin.registry().rootScope().get(AppEnvironment::class, qualifier, parameters)
}
