/*
 * Answers the app's feature questions by resolving each Flag from the remote Meowth service. When
 * the override preference is on, flags are read instead as SharedPreferences booleans under the
 * flag's key. It also decides video autoplay from the stored autoplay setting and network state.
 * Coil hardware exclusion is checked against the device model.
 */
package app.core

import android.content.SharedPreferences
import android.os.Build
import app.flags.Flag
import app.util.DeviceInfo
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.meowth.Meowth
import se.brinevo.lib.tracking.LocalStartupTracking

class FeatureFlags(
    private val meowth: Meowth,
    private val startupTracking: LocalStartupTracking,
    private val prefs: SharedPreferences,
    private val deviceInfo: DeviceInfo,
    private val expConfig: ExpConfig,
) {
    companion object

    fun isGoogleSearchActive(): Boolean = isFlagEnabled(Flag.GOOGLE_SEARCH)

    fun isNewOnboardingActive(): Boolean = isFlagEnabled(Flag.NEW_ONBOARDING)

    fun isPlusAllButtonActive(): Boolean = isFlagEnabled(Flag.PLUS_ALLT_BUTTON)

    fun isPerformanceMeasurementEnabled(): Boolean = isFlagEnabled(Flag.PERFORMANCE_MEASUREMENT)

    fun isGzipDisabled(): Boolean = isFlagEnabled(Flag.DISABLE_GZIP)

    fun isPrefetchArticlesActive(): Boolean = isFlagEnabled(Flag.PREFETCH_ARTICLES_ACTIVE)

    /**
     * With the setting "autoplay_wifi" on mobile data, this returns false. Any other value,
     * including the default "autoplay", leaves only the data saver able to block playback.
     */
    fun shouldAutoplay(): Boolean =
        if (isAutoplayWifiOnly()) {
            deviceInfo.isWifiConnected() && !deviceInfo.isDataSaverOn()
        } else !deviceInfo.isDataSaverOn()

    // Excluded if the device model name contains any configured entry
    fun isCoilHardwareExcluded(): Boolean =
        expConfig.excludeCoilHardware?.firstOrNull { Build.MODEL.contains(it) }?.let { true } ?: false

    /**
     * With the override on, a flag never written to prefs reads as false, whatever Meowth reports.
     */
    fun isFlagEnabled(flag: Flag): Boolean =
        if (isMeowthOverridden()) readFlag(flag) else isMeowthFeatureActive(flag)

    fun isMeowthFeatureActive(flag: Flag): Boolean = meowth.isFeatureActive(flag.key)

    fun readFlag(flag: Flag): Boolean = prefs.getBoolean(flag.key, false)

    fun isMeowthOverridden(): Boolean = prefs.getBoolean("pref_override_meowth", false)

    fun isAutoplayWifiOnly(): Boolean = prefs.getString("pref_video_autoplay", "autoplay") == "autoplay_wifi"
}
