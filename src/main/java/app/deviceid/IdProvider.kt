package app.deviceid

import timber.log.Timber

/**
 * A source of a device identifier. getId returns null when the id is not (yet) known.
 */
interface IdProvider {
    fun getId(): String?
}

/**
 * Debug log for the id providers of this package.
 */
internal fun log(message: String) = Timber.d(message)
