/*
 * Wraps AppAuth for sign-in, sign-out and token refresh. initialize must run first: it loads the
 * saved AuthState from private preferences and builds the AuthorizationService. When no issuer
 * configuration was saved, it also starts discovery. login and logout go through
 * withServiceConfiguration, which uses the known configuration or discovers it, and return a
 * browser Intent through their callback. handleAuthResponse takes the browser's answer and either
 * ends the session or exchanges the code for tokens. Changes to authState are written back with
 * writeState.
 */
package app.auth.service

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.EndSessionResponse
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import java.net.HttpURLConnection
import java.net.URL

/**
 * [AuthService] over AppAuth. The issuer's endpoints come from OIDC discovery, and the AuthState
 * (tokens included) is kept as JSON in private preferences, so a session survives a restart.
 * A debuggable configuration also allows plain http endpoints (a local test server).
 */
internal class AuthServiceImpl : AuthService {

    /**
     * Parses the browser's answers and runs discovery.
     */
    private val helper = AuthServiceHelper()
    /**
     * Null until initialize. While it is null, readState yields a fresh state and writeState does
     * nothing.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Null before initialize and after dispose. login and logout then answer through the error
     * callback, and refreshToken returns the stored id token without refreshing.
     */
    private var service: AuthorizationService? = null
    private var config: AuthService.ClientConfiguration? = null
    /**
     * The issuer's endpoints, from the saved state or from discovery. clearSession keeps them.
     */
    private var serviceConfiguration: AuthorizationServiceConfiguration? = null
    /**
     * Replaced on load and on clearSession. The update and refresh calls change it in place.
     */
    private var authState = AuthState()

    /**
     * Unlike login, this never starts discovery. It returns null until both the configuration and
     * the service exist, and it builds the request with no hints and the client's default prompt.
     */
    override val authIntent: Intent?
        get() {
            val serviceConfig = serviceConfiguration ?: return null
            val authService = service ?: return null
            return authService.getAuthorizationRequestIntent(buildAuthRequest(serviceConfig, null, null, null))
        }

    override fun isAuthorized(): Boolean = authState.isAuthorized

    override fun initialize(context: Context, clientConfiguration: AuthService.ClientConfiguration) {
        // A repeated initialize releases the earlier service first.
        service?.dispose()
        config = clientConfiguration
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        authState = readState()
        // A saved state that already carries endpoints skips discovery below.
        serviceConfiguration = authState.authorizationServiceConfiguration
        // In debuggable configurations the https check on the issuer is skipped and the
        // plain-connection builder is used.
        val appAuthConfig = AppAuthConfiguration.Builder()
            .setConnectionBuilder(connectionBuilder(clientConfiguration))
            .setSkipIssuerHttpsCheck(clientConfiguration.debuggable)
            .build()
        service = AuthorizationService(context.applicationContext, appAuthConfig)
        if (serviceConfiguration == null) {
            // Starts discovery with an empty callback; withServiceConfiguration itself stores the
            // result.
            withServiceConfiguration { _, _ -> }
        }
    }

    override fun login(
        loginHint: String?,
        idTokenHint: String?,
        prompt: String?,
        callback: (Intent?, BnAppAuthException?) -> Unit
    ) {
        withServiceConfiguration { serviceConfig, exception ->
            val authService = service
            if (serviceConfig == null || authService == null) {
                callback(null, BnAppAuthException.fromException(exception))
                return@withServiceConfiguration
            }
            val request = buildAuthRequest(serviceConfig, loginHint, idTokenHint, prompt)
            // No browser on the device: the caller shows its no-activity dialog.
            val intent = try { authService.getAuthorizationRequestIntent(request) } catch (e: ActivityNotFoundException) {
                // No intent; the ActivityNotFoundException is wrapped with code 0 and null fields.
                return@withServiceConfiguration callback(null, BnAppAuthException(0, null, null, null, e))
            }
            callback(intent, null)
        }
    }

    override fun logout(callback: (Intent?, BnAppAuthException?) -> Unit) {
        withServiceConfiguration { serviceConfig, exception ->
            val authService = service
            val clientConfig = config
            if (serviceConfig == null || authService == null || clientConfig == null) {
                callback(null, BnAppAuthException.fromException(exception))
                return@withServiceConfiguration
            }
            // Without an end-session endpoint or an id token there is nothing to end remotely.
            val idToken = authState.idToken
            if (serviceConfig.endSessionEndpoint == null || idToken == null) {
                clearSession()
                callback(null, null)
                return@withServiceConfiguration
            }
            // The id token tells the issuer which session to end. The post-logout redirect returns
            // to the logout url, which handleAuthResponse recognises.
            val request = EndSessionRequest.Builder(serviceConfig)
                .setIdTokenHint(idToken)
                .setPostLogoutRedirectUri(clientConfig.logoutRedirectUrl)
                .build()
            val intent = try { authService.getEndSessionRequestIntent(request) } catch (e: ActivityNotFoundException) {
                return@withServiceConfiguration callback(null, BnAppAuthException(0, null, null, null, e))
            }
            callback(intent, null)
        }
    }

    override fun handleAuthResponse(data: Intent, callback: (AuthorizationResponse?, BnAppAuthException?) -> Unit) {
        // The end of a logout: the local session ends whatever the server answered.
        if (EndSessionResponse.fromIntent(data) != null ||
            data.data?.toString()?.startsWith(config?.logoutRedirectUrl.toString()) == true
        ) {
            clearSession()
            callback(null, null)
            return
        }
        val response = helper.parseTokenResponse(data)
        val exception = helper.parseAuthResponse(data)
        // The authorization result is saved before the code exchange, so a failed exchange still
        // leaves it in the stored state.
        authState.update(response, exception)
        writeState()
        val authService = service
        // Covers a cancelled or failed authorization.
        if (response == null || authService == null) {
            callback(null, BnAppAuthException.fromException(exception))
            return
        }
        // Trades the one-time code for tokens. On success the callback gets the authorization
        // response, not the token response.
        authService.performTokenRequest(response.createTokenExchangeRequest()) { tokenResponse, tokenException ->
            authState.update(tokenResponse, tokenException)
            writeState()
            if (tokenResponse == null) {
                callback(null, BnAppAuthException.fromException(tokenException))
            } else {
                callback(response, null)
            }
        }
    }

    override fun refreshToken(force: Boolean, callback: (AuthService.TokenResponse?, BnAppAuthException?) -> Unit) {
        val authService = service
        if (authService == null) {
            callback(AuthService.TokenResponse(authState.idToken, false), null)
            return
        }
        val previousIdToken = authState.idToken
        // Marks the tokens stale so AppAuth refreshes even if the access token has not expired.
        if (force) {
            authState.needsTokenRefresh = true
        }
        // The state is saved after every outcome because a refresh may have replaced the tokens.
        authState.performActionWithFreshTokens(authService) { _, idToken, exception ->
            writeState()
            if (exception != null) {
                callback(AuthService.TokenResponse(idToken, false), BnAppAuthException.fromException(exception))
            } else {
                // The changed flag compares id tokens. If the previous token was A and the refresh
                // returns B, the flag is true; if the token stays A, it is false.
                callback(AuthService.TokenResponse(idToken, idToken != previousIdToken), null)
            }
        }
    }

    override fun clearSession() {
        // The discovered endpoints are kept; only tokens and the authorization go.
        authState = serviceConfiguration?.let { AuthState(it) } ?: AuthState()
        writeState()
    }

    override fun dispose() {
        service?.dispose()
        service = null
    }

    private fun buildAuthRequest(
        serviceConfig: AuthorizationServiceConfiguration,
        loginHint: String?,
        idTokenHint: String?,
        prompt: String?
    ): AuthorizationRequest {
        // Throws IllegalStateException before initialize.
        val clientConfig = checkNotNull(config) { "AuthService is not initialized" }
        val builder = AuthorizationRequest.Builder(
            serviceConfig,
            clientConfig.clientId,
            ResponseTypeValues.CODE,
            clientConfig.loginRedirectURL
        )
            .setScope(SCOPE)
            .setPrompt(prompt ?: clientConfig.prompt)
            .setLoginHint(loginHint)
        // The hint is sent as an extra request parameter, and only when one is given.
        if (idTokenHint != null) {
            builder.setAdditionalParameters(mapOf("id_token_hint" to idTokenHint))
        }
        return builder.build()
    }

    /** Runs [block] with the issuer's configuration, discovering it first when not known yet. */
    private fun withServiceConfiguration(
        block: (AuthorizationServiceConfiguration?, AuthorizationException?) -> Unit
    ) {
        // A known configuration is used at once, with no network call.
        serviceConfiguration?.let { return block(it, null) }
        // Before initialize the block gets two nulls.
        val clientConfig = config ?: return block(null, null)
        helper.fetchServiceConfiguration(clientConfig, connectionBuilder(clientConfig)) { serviceConfig, exception ->
            if (serviceConfig != null) {
                serviceConfiguration = serviceConfig
                // Only a state without endpoints is replaced by one bound to the discovered
                // endpoints; otherwise the current state stays.
                if (authState.authorizationServiceConfiguration == null) {
                    authState = AuthState(serviceConfig)
                    writeState()
                }
            }
            // Also called on failure, with a null configuration and the discovery error.
            block(serviceConfig, exception)
        }
    }

    private fun connectionBuilder(config: AuthService.ClientConfiguration): ConnectionBuilder =
        if (config.debuggable) {
            // A plain HttpURLConnection with 15-second connect and read timeouts and no redirects.
            // Unlike the default builder, it also opens http urls.
            ConnectionBuilder { uri: Uri ->
                (URL(uri.toString()).openConnection() as HttpURLConnection).apply {
                    connectTimeout = TIMEOUT_MS
                    readTimeout = TIMEOUT_MS
                    instanceFollowRedirects = false
                }
            }
        } else {
            DefaultConnectionBuilder.INSTANCE
        }

    private fun readState(): AuthState =
        prefs?.getString(KEY_STATE, null)?.let {
            try {
                // Unparseable JSON gives a fresh empty state, so the stored tokens are lost at the
                // next write.
                AuthState.jsonDeserialize(it)
            } catch (e: org.json.JSONException) {
                null
            }
        } ?: AuthState()

    private fun writeState() {
        // apply writes asynchronously.
        prefs?.edit()?.putString(KEY_STATE, authState.jsonSerializeString())?.apply()
    }

    companion object {
        private const val PREFS_NAME = "app_auth"
        private const val KEY_STATE = "auth_state"
        private const val SCOPE = "openid"
        private const val TIMEOUT_MS = 15_000
    }
}
