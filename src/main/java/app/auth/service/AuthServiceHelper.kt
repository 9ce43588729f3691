package app.auth.service

import android.content.Intent
import net.openid.appauth.b_2
import net.openid.appauth.d_2
import net.openid.appauth.f_2

/** Helper class for wrapping static Java methods of the authorization library. */
internal class AuthServiceHelper {

    /** Reads the authorization exception carried by an Intent. */
    fun parseAuthResponse(intent: Intent): b_2? = b_2.g(intent)

    /** Reads the response carried by an Intent. */
    fun parseTokenResponse(intent: Intent): d_2? = d_2.h(intent)

    /** Retrieves the configuration for the issuer of [config] and passes it to [callback]. */
    fun fetchServiceConfiguration(
        config: AuthService.ClientConfiguration,
        callback: (f_2?, b_2?) -> Unit
    ) = f_2.b(config.issuer, callback)
}
