/*
 * Wraps the auth service client: the OIDC client configuration is built once at construction, and
 * login, sign-up and logout intents are launched through the activity's result launcher. The
 * returned intent comes back through completeAuthorization. Outcomes feed the entitlement store
 * and the registered listeners: a login refreshes entitlements on a launched coroutine before
 * onLoggedIn, while a logout or a failed authorization clears entitlements and calls onLoggedOut.
 * attach must run before other auth calls, and requestAuthState turns the callback-based token
 * refresh into a suspend call that returns the ID token or null.
 */
package app.auth

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import app.auth.service.BnAppAuthException as AuthException
import app.auth.service.AuthService
import org.koin.core.component.KoinComponent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import entitlement.EntitlementListener
import entitlement.EntitlementStore
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import net.openid.appauth.AuthorizationException
import org.koin.mp.KoinPlatformTools
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Suppress("NullableBooleanCheck", "NullableBooleanElvis")
class AuthFlow(
    context: Context,
    expConfig: ExpConfig,
    private val appEnvironment: AppEnvironment,
    private val dispatcherProvider: DispatcherProvider
) : KoinComponent {

    /**
     * Read once at construction; both redirect URIs are built from it, so changing the resource
     * changes where the provider sends the user back.
     */
    private val authScheme = context.resources.getString(R.string.app_auth_scheme)
    /**
     * Resolved from Koin on first use rather than at construction, so the store is looked up only
     * when a login, logout or refresh first touches it.
     */
    private val authStore by lazy(KoinPlatformTools.defaultLazyMode()) { getKoin().get<EntitlementStore>() }
    private val authClient = AuthService.create()
    /**
     * Assigned in init because it needs the constructor's expConfig; buildSuffix has no backing
     * field and reads only appEnvironment, so using it in init before its declaration works.
     */
    private val authConfig: AuthService.ClientConfiguration
    // Errors that do not end the session when a token refresh fails
    private val sessionKeepingErrors = listOf(AuthorizationException.GeneralErrors.NETWORK_ERROR)
    private val loginRedirectUri = "$authScheme://www.newsroom.example/_app_oauth_callback/login"
    /**
     * completeAuthorization tells a logout from a login by a prefix match on this URI, so the two
     * paths must stay distinct and neither may be a prefix of the other.
     */
    private val logoutRedirectUri = "$authScheme://www.newsroom.example/_app_oauth_callback/logout"
    val crashlytics: FirebaseCrashlytics = Firebase.crashlytics
    /**
     * Being a set, adding the same listener twice still gives it one callback per event.
     */
    private val listeners = mutableSetOf<EntitlementListener>()

    init {
        // For buildType "debug", a client id "x" becomes "x-debug"; for "alpha" it becomes
        // "x-alpha"; any other build type keeps "x" unchanged.
        authConfig =
            AuthService.ClientConfiguration(
                expConfig.oidcConfig.issuer.toUri(),
                expConfig.oidcConfig.clientId + buildSuffix,
                loginRedirectURL = loginRedirectUri.toUri(),
                logoutRedirectUrl = logoutRedirectUri.toUri(),
                // Plain http issuers (a local test server) are allowed in debug builds only.
                debuggable = appEnvironment.isDebug()
            )
    }

    /**
     * Click handler for the error dialog's only button; which is ignored.
     */
    fun dismissDialog(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
    }

    /**
     * Does nothing when the client holds no pending authorization intent.
     */
    fun launchPendingIntent(mainActivity: MainActivity) {
        val intent = authClient.authIntent ?: return
        mainActivity.activityResultLauncher.launch(intent)
    }

    /**
     * Runs asynchronously, so the call returns before listeners are notified; entitlements are
     * refreshed first, so onLoggedIn handlers see the new ones.
     */
    fun notifyLoggedIn() {
        dispatcherProvider.launch {
            awaitSessionState()
            listeners.forEach { it.onLoggedIn() }
        }
    }

    /**
     * Entitlements are cleared before the callbacks, so onLoggedOut handlers see an empty store;
     * unlike logoutAndNotify, the client session is left as it is.
     */
    fun notifyLoggedOut() {
        authStore.clearEntitlements()
        listeners.forEach { it.onLoggedOut() }
    }

    /**
     * detach delegates here, pairing with attach, which calls beginAuthFlow.
     */
    fun prepareAuth() {
        authClient.dispose()
    }

    /** Starts the auth service for the activity's lifetime; must run before any other auth call. */
    fun attach(context: Context) = beginAuthFlow(context)

    fun detach() = prepareAuth()

    fun removeListener(listener: EntitlementListener) {
        listeners.remove(listener)
    }

    /**
     * Both the login notification and a successful token refresh wait on this before going on.
     */
    private suspend fun awaitSessionState() {
        authStore.refreshEntitlements()
    }

    /**
     * messageId and buttonId are string resource ids; the button only closes the dialog.
     */
    fun showErrorDialog(
        context: Context,
        messageId: Int,
        buttonId: Int
    ) {
        val dialog =
            AlertDialog.Builder(context).apply {
                setMessage(messageId)
                setPositiveButton(buttonId) { dialogInterface, which -> dismissDialog(dialogInterface, which) }
            }
        dialog.show()
    }

    fun addListener(listener: EntitlementListener) {
        listeners.add(listener)
    }

    /**
     * Ends the client session, then clears entitlements and notifies listeners; reached when
     * authorization or a token refresh fails.
     */
    fun logoutAndNotify() {
        authClient.clearSession()
        authStore.clearEntitlements()
        listeners.forEach { it.onLoggedOut() }
    }

    fun beginAuthFlow(context: Context) {
        authClient.initialize(context, authConfig)
    }

    /**
     * Any exception is handled as a logout and recorded. Otherwise the intent's data URI picks the
     * branch: one starting with the logout redirect clears local state, and anything else counts
     * as a login.
     */
    fun completeAuthorization(intent: Intent) {
        authClient.handleAuthResponse(intent) { _, exception ->
            when {
                exception != null -> {
                    logoutAndNotify()
                    crashlytics.recordException(exception.rootCause)
                }
                intent.data.isLogoutRedirect() -> notifyLoggedOut()
                else -> notifyLoggedIn()
            }
        }
    }

    /**
     * A null URI becomes the string "null", which never matches, so an intent without data counts
     * as a login.
     */
    private fun Uri?.isLogoutRedirect(): Boolean {
        return this.toString().startsWith(logoutRedirectUri)
    }

    /** Sign up: the login request asking the provider to create an account. */
    fun launchSignIn(mainActivity: MainActivity) = launchCreateAccount(mainActivity)

    /**
     * A login with no email hint and the prompt set to PROMPT_CREATE.
     */
    fun launchCreateAccount(mainActivity: MainActivity) = launchLogin(mainActivity, null, prompt = PROMPT_CREATE)

    /**
     * Errors are reported as login errors are; a null intent with no error launches nothing.
     */
    fun launchLogout(mainActivity: MainActivity) {
        authClient.logout { intent, exception ->
            when {
                exception != null -> reportLoginError(mainActivity, exception)
                else -> {
                    if (intent != null) {
                        mainActivity.activityResultLauncher.launch(intent)
                    }
                }
            }
        }
    }

    /**
     * Computed on every read from the current build type.
     */
    private val buildSuffix: String
        get() =
            when (appEnvironment.buildType) {
                "debug" -> "-debug"
                "alpha" -> "-alpha"
                else -> ""
            }

    @Suppress("SuspendCoroutineWithTimeout")
    suspend fun requestAuthState(isRetry: Boolean = false): String? {
        if (!isReady()) {
            return null
        }

        return suspendCoroutine { continuation ->
            val handler =
                CoroutineExceptionHandler { _, throwable ->
                    crashlytics.recordException(throwable)
                    // Resumes with null when the launched block throws, so the caller is not left
                    // suspended on that exception.
                    continuation.resume(null)
                }

            // A retry (after a 401) forces a token refresh.
            authClient.refreshToken(isRetry) { result, exception ->
                dispatcherProvider.launch(handler) {
                    when {
                        // An updated value of null counts as updated and goes to the else branch.
                        // With a network root cause the session is kept, and whatever token the
                        // result holds is returned.
                        exception != null || result?.idToken == null || result.updated == false -> {
                            // Only errors listed in sessionKeepingErrors keep the session. Any
                            // other error logs out and notifies listeners.
                            if (exception != null && exception.rootCause !in sessionKeepingErrors) {
                                logoutAndNotify()
                                crashlytics.recordException(exception.rootCause)
                            }
                            continuation.resume(result?.idToken)
                        }
                        else -> {
                            // Entitlements are refreshed before the token is handed back, so they
                            // match the new token.
                            awaitSessionState()
                            continuation.resume(result.idToken)
                        }
                    }
                }
            }
        }
    }

    private fun reportLoginError(
        mainActivity: MainActivity,
        exception: AuthException
    ) {
        // Every error is recorded; a dialog is shown only when no activity could handle the
        // intent.
        crashlytics.recordException(exception.rootCause)
        if (exception.rootCause is ActivityNotFoundException) {
            showErrorDialog(
                mainActivity,
                R.string.no_activity_found_exception,
                R.string.no_activity_found_exception_dismiss
            )
        }
    }

    /**
     * requestAuthState returns null early whenever this is false.
     */
    fun isReady(): Boolean {
        return authClient.isAuthorized()
    }

    fun launchLogin(mainActivity: MainActivity) = launchLogin(mainActivity, null)

    /**
     * email and prompt go to the client's login request; a null intent with no error launches
     * nothing.
     */
    fun launchLogin(mainActivity: MainActivity, email: String?, prompt: String? = null) {
        authClient.login(email, prompt = prompt) { intent, exception ->
            when {
                exception != null -> reportLoginError(mainActivity, exception)
                else -> {
                    val received = intent ?: return@login
                    mainActivity.activityResultLauncher.launch(received)
                }
            }
        }
    }

    private companion object {
        /** OIDC prompt value asking the provider for its sign-up page. */
        const val PROMPT_CREATE = "create"
    }
}
