/*
 * Supplies an AppService from Koin on demand, in the zero-argument function shape that a lazy
 * initializer needs.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import services.AppService

/** Lazy Koin resolver for [MainActivity]. */
internal class AppServiceProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<AppService> {
    /**
     * The scope is looked up again on each call, not cached.
     */
    override fun invoke(): AppService =
        callbacks.getKoinScope().get(qualifier, parameters)
}
