package testing

import android.content.Context
import backend.BackendServer
import java.io.File
import java.net.URL

/**
 * The app's backend for tests and the launcher: the stand-in server in stubs/backend on a free loopback port.
 */
object LocalBackend {
    val server: BackendServer by lazy { BackendServer(File("stubs/backend/data")).apply { start(0) } }

    val baseUrl: String get() = server.baseUrl()

    /**
     * The setting that points the app at the local server: the config file the app keeps from an earlier
     * download (filesDir/remoteConfigs/<version>/remote_config.json), whose endpoints name this server.
     */
    fun pointAppAt(context: Context) {
        val config = URL("$baseUrl/v6.17/latest/android/prod/app_config.json").readText()
        val dir = File(context.filesDir, "remoteConfigs/v6.17").apply { mkdirs() }
        File(dir, "remote_config.json").writeText(config)
    }
}
