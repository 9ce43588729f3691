/*
 * Caches a user's entitlement data from the content API in SharedPreferences and serves it back
 * through typed getters. refreshEntitlements fetches the entitlements, then either saveResponse
 * writes every field under its own key or clearEntitlements removes them all. The getters read
 * those keys with false, empty or null defaults, so they work before any refresh has run. Login
 * state is not stored here but is asked of the auth flow on each call, and the syncing flag drops
 * refresh calls made while one is in progress.
 */
package entitlement

import android.content.SharedPreferences
import app.article2.ContentRepository
import app.auth.AuthFlow
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.model.order.EntitlementsResponse
import se.brinevo.api.gyarados.model.order.ExternalIds

class EntitlementStore(
    private val api: ContentRepository,
    private val prefs: SharedPreferences,
    private val authManager: AuthFlow
) {
    /**
     * Set only for the duration of refreshEntitlements and read only there.
     */
    private var syncing = false

    /**
     * Returns the Google Analytics account source stored by saveEntitlement, or an empty string if
     * none was stored.
     */
    fun getKey(): String {
        return prefs.getString(KEY, "") ?: ""
    }

    /** The tracking account source; the same value as getKey(). */
    fun getAccountSource(): String = getKey()

    fun getEntitlement(): String = getKey()

    fun isLoggedIn(): Boolean {
        return authManager.isReady()
    }

    /**
     * JvmName keeps this getter from clashing on the JVM with the isLoggedIn() function of the
     * same name, and the same holds for isSubscriber.
     */
    val isLoggedIn: Boolean
        @JvmName("loggedIn") get() = isLoggedIn()

    val isSubscriber: Boolean
        @JvmName("subscriber") get() = isSubscriber()

    /**
     * A call made while another refresh runs returns at once without waiting for it. A failed or
     * empty-body response wipes all cached entitlements, while an exception from the fetch
     * propagates and leaves the cache as it was. The finally block clears the flag either way, so
     * later refreshes are not blocked.
     */
    suspend fun refreshEntitlements() {
        if (syncing) {
            return
        }

        syncing = true
        try {
            val response = api.fetchEntitlements()
            if (response.isSuccessful && response.body() != null) {
                saveResponse(response.body()!!)
            } else {
                clearEntitlements()
            }
        } finally {
            syncing = false
        }
    }

    fun saveResponse(entitlement: EntitlementsResponse) {
        saveEntitlement(entitlement)
        saveEntitlementDetails(entitlement)
    }

    /**
     * Stores an empty string when the tracking info, its Google Analytics part or the account
     * source is missing.
     */
    fun saveEntitlement(response: EntitlementsResponse) {
        prefs.edit()
            .putString(KEY, response.trackingInfo?.googleAnalytics?.accountSource ?: "").apply()
    }

    fun saveEntitlementDetails(response: EntitlementsResponse) {
        prefs.edit().putBoolean(KEY_IS_SUBSCRIBER, response.isSubscriber).apply()
        prefs.edit().putBoolean(KEY_IS_PREMIUM_MAX, response.isPremiumMax).apply()
        prefs.edit().putBoolean(KEY_IS_PLUS_ALLT, response.isPlusAllt).apply()
        prefs.edit().putBoolean(KEY_IS_IS_IN_APP_PURCHASE, response.isInAppPurchase).apply()
        prefs.edit().putString(KEY_USER_NAME, response.userName).apply()
        prefs.edit().putString(KEY_PRODUCT_NAME, response.productName).apply()
        prefs.edit().putString(KEY_USER_ID, response.userId).apply()
        // Products go in as a set, so duplicates collapse and getProducts may return them in a
        // different order.
        prefs.edit().putStringSet(KEY_PRODUCTS, response.products?.toSet()).apply()

        // If serialising the external IDs throws, null is written under the key, and
        // getExternalIds then returns null.
        val jsonAdapter = MoshiJsonParser.moshi.adapter(ExternalIds::class.java)
        prefs.edit().putString(KEY_EXTERNAL_IDS, try {
            jsonAdapter.toJson(response.externalIds)
        } catch (e: Exception) {
            null
        }).apply()
    }

    /**
     * Removes the same keys that saveResponse writes, so every getter falls back to its default
     * afterwards.
     */
    fun clearEntitlements() {
        prefs.edit().remove(KEY).apply()
        prefs.edit().remove(KEY_IS_SUBSCRIBER).apply()
        prefs.edit().remove(KEY_IS_PREMIUM_MAX).apply()
        prefs.edit().remove(KEY_IS_PLUS_ALLT).apply()
        prefs.edit().remove(KEY_IS_IS_IN_APP_PURCHASE).apply()
        prefs.edit().remove(KEY_USER_NAME).apply()
        prefs.edit().remove(KEY_PRODUCT_NAME).apply()
        prefs.edit().remove(KEY_USER_ID).apply()
        prefs.edit().remove(KEY_PRODUCTS).apply()
        prefs.edit().remove(KEY_EXTERNAL_IDS).apply()
    }

    fun isSubscriber(): Boolean {
        return prefs.getBoolean(KEY_IS_SUBSCRIBER, false)
    }

    fun isPremiumMax(): Boolean {
        return prefs.getBoolean(KEY_IS_PREMIUM_MAX, false)
    }

    fun isPlusAllt(): Boolean {
        return prefs.getBoolean(KEY_IS_PLUS_ALLT, false)
    }

    fun isInAppPurchase(): Boolean {
        return prefs.getBoolean(KEY_IS_IS_IN_APP_PURCHASE, false)
    }

    fun getUserName(): String {
        return prefs.getString(KEY_USER_NAME, "") ?: ""
    }

    fun getProductName(): String {
        return prefs.getString(KEY_PRODUCT_NAME, "") ?: ""
    }

    fun getUserId(): String {
        return prefs.getString(KEY_USER_ID, "") ?: ""
    }

    fun getProducts(): List<String> {
        return prefs.getStringSet(KEY_PRODUCTS, setOf())?.toList() ?: listOf()
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON fails to parse, so callers
     * cannot tell the two apart.
     */
    fun getExternalIds(): ExternalIds? {
        return prefs.getString(KEY_EXTERNAL_IDS, null)?.let {
            val jsonAdapter = MoshiJsonParser.moshi.adapter(ExternalIds::class.java)
            try {
                jsonAdapter.fromJson(it)
            } catch (ignored: Exception) {
                null
            }
        }
    }

    companion object {
        private const val KEY = "entitlement"
        private const val KEY_IS_SUBSCRIBER = "entitlement_is_subscriber"
        private const val KEY_IS_PREMIUM_MAX = "entitlement_is_premium_max"
        private const val KEY_IS_PLUS_ALLT = "entitlement_is_plus_allt"
        private const val KEY_IS_IS_IN_APP_PURCHASE = "entitlement_is_is_in_app_purchase"
        private const val KEY_USER_NAME = "entitlement_user_name"
        private const val KEY_PRODUCT_NAME = "entitlement_product_name"
        private const val KEY_USER_ID = "entitlement_user_id"
        private const val KEY_PRODUCTS = "entitlement_products"
        private const val KEY_EXTERNAL_IDS = "entitlement_external_ids"
    }
}
