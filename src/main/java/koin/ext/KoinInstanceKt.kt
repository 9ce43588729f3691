/*
 * Gives any Android component a Koin instance: its own for a KoinComponent, otherwise the global
 * one.
 */
package koin.ext

import android.content.ComponentCallbacks
import app.di.KoinComponent
import koincontext.GlobalContext
import koincore.Koin

public fun ComponentCallbacks.getKoinInstance(): Koin {
    return when (this) {
        is KoinComponent -> getKoin()
        else -> GlobalContext.get()
    }
}
