/*
 * Chooses the ExpConfig the app runs with: either one bundled as a raw resource, or a JSON file
 * downloaded for the target remote version and kept under filesDir/remoteConfigs/<version>. The
 * constructor creates the directories, then selects and caches a config right away. fetchConfig
 * only writes a new file, so a download takes effect when a later instance is constructed. A
 * successful download also deletes the directories kept for other versions, and a downloaded file
 * that fails to parse falls back to the bundled config.
 */
package app.menu

import android.content.Context
import app.core.BundleSettings
import app.util.FileUtils
import app.util.RawResourceReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Log2
import okhttp3.ResponseBody
import app.environment.DispatcherProvider
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import java.io.File

class RemoteConfigManager(
    private val targetRemoteVersion: String,
    private val context: Context,
    private val fileIO: FileUtils,
    private val bundleIO: RawResourceReader,
    private val bundledConfigResId: Int,
    private val service: UrlApi,
    private val settings: BundleSettings,
    private val jsonParser: MoshiJsonParser,
    private val dispatcherProvider: DispatcherProvider
) {

    private var cachedConfig: ExpConfig? = null
    private val remoteConfigsDir = File(context.filesDir, "remoteConfigs")
    private val configFile: File

    init {
        if (!fileIO.exists(remoteConfigsDir)) {
            fileIO.makeDirectory(remoteConfigsDir)
        }
        val versionDir = File(remoteConfigsDir, targetRemoteVersion)
        if (!fileIO.exists(versionDir)) {
            fileIO.makeDirectory(versionDir)
        }
        configFile = File(versionDir, "remote_config.json")
        // This must follow the configFile assignment, because selectConfig reads that file.
        selectConfig()
    }

    private fun isOtherVersionDir(versionDir: File): Boolean {
        // Every entry in remoteConfigsDir whose path differs from the current version directory
        // counts as old, whether it is a file or a directory.
        return versionDir.path != configFile.parent
    }

    private fun deleteOldConfigs() {
        fileIO.listFiles(remoteConfigsDir)?.filter {
            isOtherVersionDir(it)
        }?.forEach { oldConfigDir ->
            if (Log2.tree.treeCount() > 0) {
                Log2.tree.debug(
                    null,
                    "Delete $oldConfigDir because it's old. Target version is $targetRemoteVersion"
                )
            }
            fileIO.delete(oldConfigDir)
        }
    }

    fun fetchConfig(
        url: String,
        onSuccess: () -> Unit,
        onError: (ResponseBody?) -> Unit
    ): Job {
        // A new scope is made on each call, so the work is tied to no lifecycle. The returned Job
        // is the only way to cancel or await it.
        return CoroutineScope(dispatcherProvider.io()).launch {
            // The stored "disable_download" flag (default true) in fact allows the download: the
            // debug menu clears it after switching to a test config, so that config is not
            // replaced by the next start's download.
            if (!settings.disableDownload) {
                if (Log2.tree.treeCount() > 0) {
                    Log2.tree.info(null, "Config download disabled, returning")
                }
                return@launch
            }
            // Without a connection the download fails as an error, not as a crash.
            val response = try {
                service.fetchUrl(url)
            } catch (e: java.io.IOException) {
                onError.invoke(null)
                return@launch
            }
            // string() reads the whole body into memory; a missing body counts as a failure below.
            val contents = response.body()?.string()
            if (response.isSuccessful && contents != null) {
                // Old version directories are removed only after a successful download, so a
                // failed download leaves them in place.
                deleteOldConfigs()
                // The file on disk is overwritten, but cachedConfig is left unchanged, so
                // getConfig keeps returning the config chosen at construction.
                fileIO.writeText(configFile, contents)
                onSuccess.invoke()
            } else {
                // For a successful response that has no body, Retrofit's errorBody is null, so
                // onError receives null.
                onError.invoke(response.errorBody())
            }
        }
    }

    private fun selectConfig() {
        // forceBundled wins even when a downloaded file exists.
        cachedConfig = if (settings.forceBundled || !fileIO.exists(configFile)) {
            loadBundledConfig()
        } else {
            loadDownloadedConfig()
        }
    }

    private fun loadBundledConfig(): ExpConfig {
        val result = jsonParser.fromJson(
            ExpConfig::class.java,
            bundleIO.readRawResource(bundledConfigResId)
        )!!
        if (Log2.tree.treeCount() > 0) {
            Log2.tree.debug(null, "Using bundled config version ${result.version} ${result.environment}")
        }
        return result
    }

    private fun loadDownloadedConfig(): ExpConfig {
        return try {
            val result = jsonParser.fromJson(
                ExpConfig::class.java,
                fileIO.readText(configFile)
            )
            if (Log2.tree.treeCount() > 0) {
                Log2.tree.debug(null, "Using downloaded config version ${result?.version} ${result?.environment}")
            }
            // A null parse result throws inside the try, so it also falls back to the bundled
            // config.
            result!!
        } catch (e: Exception) {
            if (Log2.tree.treeCount() > 0) {
                Log2.tree.debug(null, "Failed to parse downloaded JSON, fallback to bundled")
            }
            loadBundledConfig()
        }
    }

    fun getConfig(): ExpConfig {
        // Returns the config cached when the instance was built, not any file written since then
        // by fetchConfig.
        return cachedConfig ?: loadDownloadedConfig()
    }

    companion object {
        /**
         * The config version this app build reads; it matches the "v6.17" of the config URLs. A
         * config downloaded for it lives in filesDir/remoteConfigs/v6.17/remote_config.json.
         */
        const val TARGET_REMOTE_VERSION = "v6.17"
    }
}
