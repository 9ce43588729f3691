/*
 * Reads three identifiers from SharedPreferences, generating a random UUID for any that is absent.
 * The init block writes them back, so later instances see the same values.
 */
package identity

import android.content.SharedPreferences
import app.extensions.getStringOrDefault
import java.util.UUID

class SessionIdentifiers(
  prefs: SharedPreferences,
) {
  val installationId: String = prefs.getStringOrDefault(
    UNIQUE_INSTALLATION_IDENTIFIER, UUID.randomUUID().toString()
  )
  val appPushId: String = prefs.getStringOrDefault(
    APP_PUSH_ID, UUID.randomUUID().toString()
  )
  val paywallSessionId: String = prefs.getStringOrDefault(
    PAYWALL_SESSION_ID, UUID.randomUUID().toString()
  )
  /**
   * This is evaluated before init stores the installation id, so it is true only when none was
   * saved yet.
   */
  private var firstLaunch: Boolean = !prefs.contains(UNIQUE_INSTALLATION_IDENTIFIER)

  init {
    prefs.edit().putString(UNIQUE_INSTALLATION_IDENTIFIER, installationId).apply()
    prefs.edit().putString(APP_PUSH_ID, appPushId).apply()
    prefs.edit().putString(PAYWALL_SESSION_ID, paywallSessionId).apply()
  }

  /**
   * Returns the flag once per instance, then false for every later call.
   */
  fun consumeFirstLaunch(): Boolean {
    val firstLaunch = this.firstLaunch
    this.firstLaunch = false
    return firstLaunch
  }

  companion object {
    const val UNIQUE_INSTALLATION_IDENTIFIER = "UNIQUE_INSTALLATION_IDENTIFIER"
    const val APP_PUSH_ID = "APP_PUSH_ID"
    const val PAYWALL_SESSION_ID = "PAYWALL_SESSION_ID"
  }
}
