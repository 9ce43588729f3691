/*
 * Counts app startups and keeps the install time, the latest startup time, the latest version and
 * a startup count per version, all in one TrackingData. A SessionStorage loads that record once at
 * construction, and recordStartup saves it again at the end of each call. recordVersion on its own
 * changes only memory until the next save. getPersistentStorage supplies a
 * SharedPreferences-backed storage for the record.
 */
package se.brinevo.lib.tracking

import android.content.Context
import clock.Clock
import app.environment.AppEnvironment
import storage.SessionStorage
import storage.SharedPreferencesSessionStorage

class LocalStartupTracking(
    private val appEnvironment: AppEnvironment,
    private val clock: Clock,
    private val storage: SessionStorage<TrackingData>
) {
    /**
     * When no stored record exists, fresh defaults are created and saved at once, so storage holds
     * a record from the first construction.
     */
    private var trackingData: TrackingData = storage.load() ?: createDefaultData().also { storage.save(it) }

    private fun getCurrentTime(): Long = clock.now()

    private fun getAppVersion(): Int = appEnvironment.versionCode

    private fun createDefaultData() = TrackingData(
        versions = HashMap(11)
    )

    fun getInstallDate(): Long = trackingData.installDate

    fun getLatestStartupTime(): Long = trackingData.latestStartupTime

    fun getTotalCount(): Int = trackingData.totalCount

    fun recordVersion(version: Int) {
        // getOrPut adds a new Version when the key is absent, and that entry's startupCount is
        // then incremented.
        val key = version.toString()
        (trackingData.versions.getOrPut(key, TrackingData::Version)).startupCount++
    }

    fun isFirstLaunch() = getTotalCount() == 1

    fun recordStartup() {
        val version = getAppVersion()
        val now = getCurrentTime()
        // The count is incremented before the check, so the very first call sees 1 and only that
        // call sets installDate.
        trackingData.totalCount++
        if (isFirstLaunch()) {
            trackingData.installDate = now
        }
        trackingData.latestStartupTime = now
        trackingData.latestVersion = version
        recordVersion(version)
        // Keeps at most 10 version entries: when an 11th distinct version arrives, the
        // lowest-numbered key is removed.
        if (trackingData.versions.size > 10) {
            removeOldestVersion()
        }
        storage.save(trackingData)
    }

    // Drops the entry of the lowest recorded version; falls back to the latest version when none is parsed
    private fun removeOldestVersion() {
        val oldest = trackingData.versions.keys.map { it.toInt() }.minOrNull() ?: trackingData.latestVersion
        trackingData.versions.remove(oldest.toString())
    }

    companion object {
        fun getPersistentStorage(context: Context): SessionStorage<TrackingData> =
            context.getSharedPreferences("local_startup_tracking", Context.MODE_PRIVATE)
                .let { SharedPreferencesSessionStorage(it, TrackingData::class.java, "lsp_json") }
    }
}
