package app.auth.service

import android.net.Uri
import net.openid.appauth.AuthorizationException

/** Wrapper over [AuthorizationException]. */
data class BnAppAuthException(
    private val code: Int,
    private val errorDescription: String?,
    private val error: String?,
    private val errorUri: Uri?,
    val rootCause: Throwable
) : Exception() {
    /**
     * A null ex yields code 0 and null details, with a new Exception as rootCause, so rootCause is
     * never null.
     */
    companion object {
        /** Creates an exception from [ex], falling back to default values when it is `null`. */
        fun fromException(ex: AuthorizationException?): BnAppAuthException = BnAppAuthException(
            code = ex?.code ?: 0,
            errorDescription = ex?.errorDescription,
            error = ex?.error,
            errorUri = ex?.errorUri,
            rootCause = ex ?: Exception()
        )
    }
}
