/*
 * Retrieves FeatureFlags from the component's Koin scope each time it is invoked.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import app.core.FeatureFlags
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class FeatureFlagsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<FeatureFlags> {
    /**
     * The qualifier and parameters may both be null, meaning the default definition with no
     * injected arguments.
     */
    override fun invoke(): FeatureFlags =
        callbacks.getKoinScope().get(qualifier, parameters)
}
