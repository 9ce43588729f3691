/*
 * Looks up an AuthFlow in the component's Koin scope each time it is invoked.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import app.auth.AuthFlow
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class AuthFlowProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<AuthFlow> {
    /**
     * Whether this yields a new or a shared instance depends on how the Koin definition is
     * declared.
     */
    override fun invoke(): AuthFlow =
        callbacks.getKoinScope().get(qualifier, parameters)
}
