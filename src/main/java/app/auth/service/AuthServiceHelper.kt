package app.auth.service

import android.content.Intent
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.connectivity.ConnectionBuilder

/** Helper class for wrapping static Java methods of the authorization library. */
internal class AuthServiceHelper {

    /** Reads the authorization exception carried by an Intent. */
    fun parseAuthResponse(intent: Intent): AuthorizationException? = AuthorizationException.fromIntent(intent)

    /** Reads the response carried by an Intent. */
    fun parseTokenResponse(intent: Intent): AuthorizationResponse? = AuthorizationResponse.fromIntent(intent)

    /** Retrieves the configuration for the issuer of [config] and passes it to [callback]. */
    fun fetchServiceConfiguration(
        config: AuthService.ClientConfiguration,
        connectionBuilder: ConnectionBuilder,
        callback: (AuthorizationServiceConfiguration?, AuthorizationException?) -> Unit
    ) = AuthorizationServiceConfiguration.fetchFromIssuer(config.issuer, callback, connectionBuilder)
}
