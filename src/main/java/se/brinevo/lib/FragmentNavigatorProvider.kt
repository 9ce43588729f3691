/*
 * Resolves a FragmentNavigator through Koin only when invoked, as a zero-argument function suited
 * to lazy.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import app.bridge.FragmentNavigator
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class FragmentNavigatorProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<FragmentNavigator> {
    /**
     * Koin throws here if the scope holds no definition matching the qualifier.
     */
    override fun invoke(): FragmentNavigator =
        callbacks.getKoinScope().get(qualifier, parameters)
}
