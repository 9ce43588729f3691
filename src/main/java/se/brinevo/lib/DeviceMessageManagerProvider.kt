/*
 * Hands back a DeviceMessageManager from Koin on demand, so creating this object triggers no
 * dependency lookup.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import app.menu.DeviceMessageManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class DeviceMessageManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<DeviceMessageManager> {
    /**
     * Each invocation performs a fresh lookup; wrap it in lazy to resolve only once.
     */
    override fun invoke(): DeviceMessageManager =
        callbacks.getKoinScope().get(qualifier, parameters)
}
