/*
 * Supplies the app's menu, preferring a downloaded JSON copy kept in a private "remoteMenu" folder
 * and falling back to a JSON raw resource shipped with the app. downloadMenu fetches on an IO
 * coroutine and overwrites that copy, so a new menu shows up only on a later loadMenu call. A
 * stored preference can force the bundled menu, which turns off downloads and deletes the cached
 * copy.
 */
package app.menu

import okhttp3.ResponseBody
import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.article2.ContentRepository
import retrofit2.Response
import app.environment.DispatcherProvider
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.menu.Menu
import se.brinevo.lib.ExpApplication
import app.util.FileUtils
import app.util.RawResourceReader
import logging.Log2
import java.io.File

class RemoteMenuManager(
    private val context: Context,
    private val fileIO: FileUtils,
    private val bundleIO: RawResourceReader,
    private val bundledMenuRes: Int,
    private val jsonParser: MoshiJsonParser,
    private val deviceApi: ContentRepository,
    private val prefs: SharedPreferences,
    private val dispatcherProvider: DispatcherProvider,
) {
    companion object

    private val menuDir = File(context.filesDir, "remoteMenu")
    /**
     * The preference is read once, on first use, so later changes to it are not seen by this
     * instance.
     */
    private val forceBundledMenu = lazy { prefs.getBoolean("pref_force_bundled_menu", false) }
    private val menuFile: File

    init {
        if (!fileIO.exists(menuDir)) fileIO.makeDirectory(menuDir)
        menuFile = File(menuDir, "remote_menu.json")
    }

    fun loadBundledMenu(): Menu {
        // A null parse result throws here, and unlike loadMenu there is no further fallback.
        val bundledMenu = jsonParser.fromJson(Menu::class.java, bundleIO.readRawResource(bundledMenuRes))!!
        if (Log2.treeCount() > 0) Log2.d(null, "Bundled menu $bundledMenu")
        return bundledMenu
    }

    fun loadMenu(): Menu {
        if (isForceBundledMenu()) {
            if (Log2.treeCount() > 0) Log2.d(null, "Using forced bundled menu")

            // The toast and the deletion run later on the main thread, so the bundled menu is
            // returned before the cached file is removed.
            CoroutineScope(Dispatchers.Main).launch {
                (context as? ExpApplication)?.mainActivity?.let { activity ->
                    Toast.makeText(activity, "Using forced bundled menu", Toast.LENGTH_SHORT).show()
                }

                // Drop any previously downloaded menu
                fileIO.delete(menuFile)
            }


            return loadBundledMenu()
        }
        // Any exception from reading or parsing, including a null result hitting the !! below,
        // ends in the catch and yields the bundled menu.
        return try {
            val remoteMenu =
                jsonParser.fromJson(Menu::class.java, fileIO.readText(menuFile))
            if (Log2.treeCount() > 0) Log2.d(null, "Downloaded menu $remoteMenu")
            remoteMenu!!
        } catch (e: Exception) {
            if (Log2.treeCount() > 0) Log2.d(null, "Failed to parse downloaded JSON, fallback to bundled")
            loadBundledMenu()
        }
    }

    fun isForceBundledMenu() = forceBundledMenu.value


    fun downloadMenu(url: String) {
        if (isForceBundledMenu()) {
            return
        }
        if (Log2.treeCount() > 0) Log2.d(null, "Downloading menu $url")
        // Exceptions from the fetch or the write go to this handler and are only logged.
        CoroutineScope(dispatcherProvider.io()).launch(CoroutineExceptionHandler { _, e ->
            if (Log2.treeCount() > 0) Log2.e(null, "Remote menu download failed $e")
        }) {
            val response = deviceApi.fetchMenu(url)

            if (response.isSuccessful) {

                if (Log2.treeCount() > 0) Log2.d(null, "Remote menu downloaded $response")
                saveResponseBody(response)
            } else {
                if (Log2.treeCount() > 0) Log2.e(null, "Remote menu error ${response.errorBody()}")
            }
        }
    }

    private fun saveResponseBody(response: Response<ResponseBody>) {
        // A null body leaves the cached file as it was. The body text is not checked as JSON here,
        // so bad content is only caught by loadMenu's fallback.
        response.body()?.string()?.let { fileIO.writeText(menuFile, it) }
    }
}
