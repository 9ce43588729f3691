/*
 * Works out which feature identifiers are active on this device from a JSON feature list, using
 * the downloaded copy in the app's files directory when it exists and the bundled raw resource
 * otherwise. Construction creates the directory and launches setFeatures, which reads one of the
 * two sources and hands it to setActiveFeatures. fetchAndSaveRemoteFeatures only writes the
 * downloaded file, so a newer list takes effect the next time setFeatures runs. setActiveFeatures
 * filters the features by segment or entitlement override, date, app version, app name, OS level
 * and platform. It then replaces both identifier sets and stores or clears the override cookie in
 * shared preferences.
 */
package se.brinevo.api.meowth

import okhttp3.ResponseBody
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.SortedSet
import kotlinx.coroutines.Job
import retrofit2.Response
import app.environment.AkamaiCookie
import app.flags.Flag
import app.environment.DispatcherProvider
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.meowth.models.Feature
import se.brinevo.api.meowth.models.FeatureList
import se.brinevo.api.meowth.models.OverrideFeature
import se.brinevo.api.meowth.models.Range
import se.brinevo.api.meowth.models.contains
import app.extensions.getPackageInfoCompat
import app.util.FileUtils
import app.util.RawResourceReader
import logging.Log2

class Meowth(
    private val service: MeowthApiService,
    private val fullUrl: String,
    private val context: Context,
    private val cookie: AkamaiCookie,
    private val isTablet: Boolean,
    private val coroutineProvider: DispatcherProvider,
    private val fileIO: FileUtils,
    private val jsonParser: MoshiJsonParser,
    private val bundledIO: RawResourceReader,
    private val configResourceId: Int,
) {
    private val baseDir: File = File(context.filesDir, BASE_DIR)
    private val packageSuffixes: List<String> = listOf(".debug", ".dev", ".test")
    /**
     * Keys are base package names after suffix stripping, and values are the appName strings that
     * features name.
     */
    private val appsPackageNameMap = mapOf(
        "se.brinevo.launcher" to "brinevo",
        "se.brinevo.launcher.sport" to "sport"
    )
    /**
     * Parsed dates fall at midnight in the device's default time zone.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val downloadedFileFeatureList: File = File(baseDir, FILENAME)

    /**
     * Replaced as a whole by setActiveFeatures and empty until a parse succeeds.
     */
    var activeFeatures: Set<String> = setOf()

    /**
     * Subset of the active identifiers whose feature has forwardApi set to true.
     */
    var activeForwardApiFeatures: Set<String> = setOf()

    init {
        if (!fileIO.exists(baseDir)) {
            fileIO.makeDirectory(baseDir)
        }

        setFeatures()
    }

    /**
     * The raw body is saved without parsing. On failure the file is left alone, so the previous
     * download or the bundled list stays in use.
     */
    fun fetchAndSaveRemoteFeatures(): Job =
        coroutineProvider.launchIO {
            val response: Response<ResponseBody> = service.fetchMeowthFeatures(fullUrl)
            val responseBody: String? = response.body()?.string()

            if (response.isSuccessful && responseBody != null) {
                fileIO.writeText(downloadedFileFeatureList, responseBody)
            } else {
                Firebase.crashlytics.log("Meowth fetchAndSaveRemoteFeatures body: ${response.body()} - error: ${response.errorBody()}")
                if (Log2.treeCount() > 0) {
                    Log2.log(null, "Meowth fetchAndSaveRemoteFeatures${response.errorBody()}")
                }
            }
        }

    fun setActiveFeatures(featureString: String) {
        try {
            val featureList: FeatureList? = jsonParser.fromJson(
                FeatureList::class.java,
                featureString
            )
            // A null parse keeps the previous sets and override cookie.
            if (featureList == null) return

            // Overrides apply only when their product is among the user's stored entitlement
            // products.
            val products = getSharedPreferences().getStringSet("entitlement_products", emptySet())
            val matchingFeatureOverrides: List<OverrideFeature> = featureList.featureOverrides
                .orEmpty()
                .filter { products?.contains(it.product) == true }

            // A feature passes the first filter if the user's segment is in its segment range or
            // if a matching override lists its identifier. It must then pass every later filter.
            val filteredFeatures: List<Feature> = featureList.features
                .asSequence()
                .filter { feature ->
                    feature.segment.contains(cookie.userSegmentValue) ||
                            matchingFeatureOverrides.any { featureOverride ->
                                featureOverride.enableFeatures.contains(feature.identifier)
                            }
                }
                .filter { feature -> inDateRange(feature.date) }
                .filter { feature -> inVersionRange(feature.appVersion) }
                .filter { feature -> isCorrectApp(feature.appName) }
                .filter { feature -> feature.osVersion.contains(Build.VERSION.SDK_INT) }
                .filter { feature -> isCorrectPlatform(feature.platform) }
                .toList()

            // The sorted set removes duplicate identifiers.
            activeFeatures = filteredFeatures.map { feature -> feature.identifier }.toSortedSet()

            activeForwardApiFeatures = filteredFeatures
                .filter { it.forwardApi == true }
                .map { it.identifier }
                .toSortedSet()

            // This runs after activeFeatures is assigned, because the cookie check compares
            // against the new set.
            setOverrideCookie(matchingFeatureOverrides)
        } catch (e: Exception) {
            if (Log2.treeCount() > 0) {
                Log2.log(null, "failed to parse downloaded meowth $e")
            }
        }
    }

    fun setFeatures(): Job =
        coroutineProvider.launchIO {
            if (!fileIO.exists(downloadedFileFeatureList)) {
                val featureString: String = bundledIO.readRawResource(configResourceId)
                setActiveFeatures(featureString)
            } else {
                setActiveFeatures(fileIO.readText(downloadedFileFeatureList))
            }
        }

    /**
     * Returns the Flag keys whose boolean preference is true.
     */
    private fun getDebugFeatures(): List<String> =
        Flag.values().map { it.key }.filter { getSharedPreferences().getBoolean(it, false) }

    private fun getSharedPreferences(): SharedPreferences =
        context.getSharedPreferences("${context.packageName}_preferences", 0)

    private val shouldOverrideFeatureFlags: Boolean
        get() = getSharedPreferences().getBoolean("pref_override_meowth", false)

    /**
     * Drops everything from the first hyphen, so 5.3.0-beta is compared as 5.3.0.
     */
    private fun getVersionName(): String =
        context.packageManager.getPackageInfoCompat(
            context.packageName,
            0
        ).versionName.substringBefore("-")

    /**
     * With no from, every date passes and any to is ignored. With only from, now must be after
     * midnight of that day. With both, the string match makes both days inclusive even though now
     * is past midnight of to.
     */
    private fun inDateRange(dateRange: Range<String>?): Boolean {
        val from: String? = dateRange?.from
        val to: String? = dateRange?.to

        return when {
            from == null -> true
            to == null -> Date().after(dateFormat.parse(from))
            else -> {
                val now = Date()
                val fromDate = dateFormat.parse(from)
                val date = dateFormat.format(now)
                val toDate = dateFormat.parse(to)
                date == from || date == to || (now.after(fromDate) && now.before(toDate))
            }
        }
    }

    /**
     * A missing range passes. With only from, the app version must equal or exceed it. Otherwise
     * ExpSemver decides, where a null from lets any version not above to pass.
     */
    private fun inVersionRange(versionRange: Range<String>?): Boolean =
        if (versionRange == null) {
            true
        } else {
            val versionName: String = getVersionName()

            if (versionRange.to == null) {
                versionName == versionRange.from || ExpSemver.isVersionGreaterThan(
                    versionName,
                    versionRange.from
                )
            } else {
                ExpSemver.inVersionRange(versionName, versionRange.from, versionRange.to)
            }
        }

    private fun isCorrectApp(featureAppName: String?): Boolean {
        return when (featureAppName) {
            null -> true
            else -> {
                var packageName = context.packageManager.getPackageInfoCompat(
                    context.packageName,
                    0
                ).packageName

                // Strips build suffixes, so "se.brinevo.launcher.sport.debug" maps to "sport".
                // Unlisted packages map to null and never match.
                packageSuffixes.forEach { suffix ->
                    packageName = packageName.removeSuffix(
                        suffix
                    )
                }

                featureAppName == appsPackageNameMap[packageName]
            }
        }
    }

    /**
     * Platform strings other than phone or tablet exclude the feature.
     */
    private fun isCorrectPlatform(platform: String?): Boolean {
        return when (platform) {
            null -> true
            "phone" -> !isTablet
            "tablet" -> isTablet
            else -> false
        }
    }

    /**
     * Uses the first matching override that carries a cookie and stores the cookie only if that
     * override enables at least one identifier now active. In every other case the key is removed,
     * so an earlier cookie does not remain.
     */
    private fun setOverrideCookie(featureOverrides: List<OverrideFeature>) {
        val match: OverrideFeature? = featureOverrides.find { it.cookie != null }
        val hasMatch: Boolean? = match?.enableFeatures?.any { enableFeature ->
            activeFeatures.any { feature -> enableFeature == feature }
        }

        if (hasMatch == true && match?.cookie != null) {
            getSharedPreferences().edit().putInt("meowth_override_cookie", match.cookie).apply()
        } else {
            getSharedPreferences().edit().remove("meowth_override_cookie").apply()
        }
    }

    /**
     * The debug switch replaces the computed set with the Flag keys enabled in
     * preferences.
     */
    fun getActiveFeatureIdentifiers(): SortedSet<String> =
        (if (shouldOverrideFeatureFlags) getDebugFeatures() else activeFeatures).toSortedSet()

    /**
     * Under the debug switch every enabled Flag key is returned, not only forward-API ones.
     */
    fun getActiveForwardApiFeaturesIdentifiers(): SortedSet<String> =
        (if (shouldOverrideFeatureFlags) getDebugFeatures() else activeForwardApiFeatures).toSortedSet()

    fun getUserSegmentValue(): Int = cookie.userSegmentValue

    /**
     * Reads activeFeatures directly, so the debug override does not affect this check.
     */
    fun isFeatureActive(identifier: String): Boolean =
        activeFeatures.find { feature -> feature == identifier } != null

    companion object {
        /**
         * Directory and file name of the downloaded feature list, relative to the app's files
         * directory.
         */
        const val BASE_DIR = "meowth"
        const val FILENAME = "meowth.json"
    }
}
