/*
 * Resolves the DispatcherProvider from the component's Koin scope when invoked; the class is named
 * Resolver and the type Provider.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import app.environment.DispatcherProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class DispatcherProviderResolver(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<DispatcherProvider> {
    /**
     * The generic type of get is inferred from this declared return type.
     */
    override fun invoke(): DispatcherProvider =
        callbacks.getKoinScope().get(qualifier, parameters)
}
