/*
 * Resolves DeviceInfo from the component's Koin scope at invocation time.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import app.util.DeviceInfo

/** Lazy Koin resolver for [MainActivity]. */
internal class DeviceInfoProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<DeviceInfo> {
    /**
     * getKoinScope uses the component's own scope when it has one, and otherwise the root Koin
     * scope.
     */
    override fun invoke(): DeviceInfo =
        callbacks.getKoinScope().get(qualifier, parameters)
}
