package app.environment

import android.os.Build

/**
 * Build facts of the running app, e.g. AppEnvironment(false, "brinevo", "release",
 * "NewsdeskAndroidHybrid", "9.6.19", 10000264).
 */
class AppEnvironment(
    private val tablet: Boolean,
    private val flavor: String,
    val buildType: String,
    val appName: String,
    val versionName: String,
    val versionCode: Int,
) {
    val applicationId: String = "se.brinevo.launcher"

    /**
     * No flavor of this build turns it on.
     */
    val isVpEnabled: Boolean = false

    fun isTablet(): Boolean = tablet

    fun isDebug(): Boolean = buildType == "debug"

    fun isExperimentEnabled(): Boolean = isDebug()

    fun name(): String = flavor

    fun shortName(): String = flavor

    fun siteCode(): String = flavor

    /**
     * The hybrid app name, e.g. "NewsdeskAndroidHybrid".
     */
    fun environmentName(): String = appName

    fun getAppId(): String = applicationId

    fun getAppVersion(): String = versionName

    fun appVersion(): String = versionName

    fun getAdManager(): String = Build.MANUFACTURER

    fun getTrackingParams(): String = appName
}
