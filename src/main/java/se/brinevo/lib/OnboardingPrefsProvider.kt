/*
 * Fetches OnboardingPrefs from the component's Koin scope when invoked, not when constructed.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import app.onboarding.OnboardingPrefs
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class OnboardingPrefsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<OnboardingPrefs> {
    /**
     * A null qualifier and null parameters select the plain definition, and Koin throws if that
     * definition is missing.
     */
    override fun invoke(): OnboardingPrefs =
        callbacks.getKoinScope().get(qualifier, parameters)
}
