/*
 * Resolves a BottomNavController from the component's Koin scope when invoked.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import se.brinevo.lib.ui.bottomBar.BottomNavController

/** Lazy Koin resolver for [MainActivity]. */
internal class BottomBarProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<BottomNavController> {
    /**
     * The qualifier and parameter producer are forwarded unchanged, so callers choose both the
     * definition and its arguments.
     */
    override fun invoke(): BottomNavController =
        callbacks.getKoinScope().get(qualifier, parameters)
}
