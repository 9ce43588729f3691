/*
 * Resolves the RemoteMenuManager from Koin only on invocation, as a zero-argument function that
 * can back a lazy property.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import app.menu.RemoteMenuManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class RemoteMenuManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<RemoteMenuManager> {
    /**
     * Repeated calls look it up again rather than caching it.
     */
    override fun invoke(): RemoteMenuManager =
        callbacks.getKoinScope().get(qualifier, parameters)
}
