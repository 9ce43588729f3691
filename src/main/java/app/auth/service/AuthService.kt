package app.auth.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import net.openid.appauth.AuthorizationResponse

/**
 * Operations report asynchronously through callbacks pairing a nullable result with a nullable
 * Throwable. The default prompt in ClientConfiguration holds two space-separated OpenID Connect
 * prompt values.
 */
internal interface AuthService {
    /** Intent of the authorization flow. */
    val authIntent: Intent?

    /** Returns `true` if the user is authorized; `false` otherwise. */
    fun isAuthorized(): Boolean

    /** Initializes the service with a client configuration. */
    fun initialize(context: Context, clientConfiguration: ClientConfiguration)

    /** Performs login. */
    fun login(
        loginHint: String? = null,
        idTokenHint: String? = null,
        prompt: String? = null,
        callback: (Intent?, BnAppAuthException?) -> Unit
    )

    /** Logs out the user. */
    fun logout(callback: (Intent?, BnAppAuthException?) -> Unit)

    /** Handles the login response from the authentication server. */
    fun handleAuthResponse(data: Intent, callback: (AuthorizationResponse?, BnAppAuthException?) -> Unit)

    /** Refreshes the authentication tokens. */
    fun refreshToken(force: Boolean, callback: (TokenResponse?, BnAppAuthException?) -> Unit)

    /** Clears the authentication session. */
    fun clearSession()

    /** Disposes resources associated with the service. */
    fun dispose()

    /** Data class representing client configuration. */
    data class ClientConfiguration(
        val issuer: Uri,
        val clientId: String,
        val clientSecret: String? = null,
        val loginRedirectURL: Uri,
        val logoutRedirectUrl: Uri,
        val prompt: String = "select_account consent",
        val debuggable: Boolean = false
    )

    /** Token response containing idToken and update status. */
    data class TokenResponse(val idToken: String?, val updated: Boolean)

    /**
     * Created once when the companion is initialized, so every caller reading defaultAuthService
     * shares one instance and its state.
     */
    companion object {
        /** Default implementation of [AuthService]. */
        val defaultAuthService: AuthService = AuthServiceImpl()

        fun create(): AuthService = defaultAuthService
    }
}
