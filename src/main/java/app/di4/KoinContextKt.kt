/*
 * Resolves the Android Context from a Koin scope, turning any resolution failure into an
 * AppException that tells how to register one.
 */
package app.di4

import android.content.Context
import error.AppException
import org.koin.core.scope.Scope

internal fun Scope.resolveContext(): Context {
    return try {
        get()
    } catch (e: Exception) {
        throw AppException(
            "Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration."
        )
    }
}
