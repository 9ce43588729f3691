/*
 * Defers resolving LocalStartupTracking until invoked, so constructing this object performs no
 * Koin lookup.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import se.brinevo.lib.tracking.LocalStartupTracking

/**
 * Lazy [LocalStartupTracking] resolver for [MainActivity].
 * See [LazyTrackingResolver].
 *
 */
internal class LocalStartupTrackingProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<LocalStartupTracking> {
    /**
     * Resolves from the component's own scope if it has one and otherwise from the root scope,
     * using the given qualifier and parameters.
     */
    override fun invoke(): LocalStartupTracking =
        callbacks.getKoinScope().get(qualifier, parameters)
}
