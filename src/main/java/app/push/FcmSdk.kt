package app.push

import com.google.firebase.messaging.FirebaseMessaging

/**
 * The device's FCM registration token. FirebaseApp must be initialized before the first call.
 */
open class FcmSdk {

    /** Hands the token to [onComplete], or the failure to [onFailed]. */
    open fun requestToken(onComplete: (String) -> Unit, onFailed: (Exception) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val token = if (task.isSuccessful) task.result else null
            if (token != null) {
                onComplete(token)
            } else {
                onFailed(task.exception ?: IllegalStateException("No FCM token"))
            }
        }
    }

    /** Hands the token to [onComplete]; a failure is dropped. */
    open fun fetchToken(onComplete: (String) -> Unit) {
        requestToken(onComplete) { }
    }
}
