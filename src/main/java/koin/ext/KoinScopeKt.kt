/*
 * Picks a Koin scope for an Android component, checking a_2 before KoinComponent and falling back
 * to the global root scope.
 */
package koin.ext

import android.content.ComponentCallbacks
import app.di.KoinComponent
import koincontext.GlobalContext
import koinscope.Scope
import org.koin.android.scope.a_2

public fun ComponentCallbacks.getKoinScope(): Scope {
    return when (this) {
        is a_2 -> G()
        is KoinComponent -> getKoin().scopeRegistry.rootScope
        else -> GlobalContext.get().scopeRegistry.rootScope
    }
}
