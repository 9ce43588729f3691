package se.brinevo.lib

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import article.ArticleViewFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.di2.AppModule
import app.di2.AppModules
import app.di2.AppModules2
import app.di2.AppModules3
import app.di2.HybridModule
import app.di2.ServiceModule
import app.di2.TrackingModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Log2
import timber.log.Timber.DebugTree
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.dsl.module
import app.menu.RemoteConfigManager
import se.brinevo.launcher.R
import se.brinevo.lib.content.articlehistory.ArticleHistoryDatabase
import se.brinevo.lib.content.podcast.PodcastDatabase
import se.brinevo.lib.tracking.BnTrackerDatabase
import app.extensions.Logger
import app.extensions.getStringOrDefault
import okhttp3.ResponseBody

open class ExpApplication : Application() {

    /**
     * Koin's inject() resolves lazily, so this field is first read inside the IO coroutine, after
     * startKoin has registered the modules; reading it before startKoin would fail to resolve.
     */
    private val configService: RemoteConfigManager by inject()

    var mainActivity: MainActivity? = null

    /** The main screen while it exists (null after it is destroyed); navigation goes through it. */
    fun registerActivity(activity: MainActivity?) {
        mainActivity = activity
    }

    override fun onCreate() {
        super.onCreate()
        initCrashlytics()


        // Must run before anything reads configService, since all dependencies come from the
        // modules registered here.
        startKoin {
            configureKoin(this@ExpApplication, this)
        }

        // Set before any activity is created, so the first screen already uses the chosen night
        // mode.
        applyDarkMode()

        // Fetch the config, prepare article views and open the databases off the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // The fetchStartPageUrl() argument is evaluated first, so fetchConfig is triggered
            // before getConfig() is read for pageThemes.
            ArticleViewFactory.setup(this@ExpApplication, fetchStartPageUrl(), configService.getConfig().pageThemes)
            ArticleHistoryDatabase.getInstance(this@ExpApplication)
            PodcastDatabase.getInstance(this@ExpApplication)
            BnTrackerDatabase.getInstance(this@ExpApplication)
        }
        setTheme(R.style.exptheme)


        afterCreate()
    }

    private fun initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        Logger.addTree(DebugTree())
    }

    /**
     * Starts a config fetch, then returns the start page URL from whatever getConfig() holds right
     * after that call; the callbacks only log.
     */
    private fun fetchStartPageUrl(): String {
        configService.fetchConfig(
            url = "https://remoteconfig.device.newsapp.example/v6.17/latest/android/prod/app_config.json",
            onSuccess = {
                logConfigDownloaded()
            },
            onError = { error ->
                logConfigError(error)
            }
        )
        return configService.getConfig().endpoints.startPageUrl
    }

    private fun logConfigDownloaded() {
        // Logs only when at least one tree is registered with Log2.
        if (Log2.treeCount() > 0) {
            Log2.info(null, "New config successfully downloaded")
        }
    }

    private fun logConfigError(configError: ResponseBody?) {
        if (Log2.treeCount() > 0) {
            // The error body may be null, in which case the logged text is "null".
            Log2.error(null, configError.toString())
        }
    }

    fun afterCreate() {
    }

    private fun applyDarkMode() {
        // This file name matches the name Android uses for the default shared preferences, so the
        // setting written there is read here.
        val preferences = getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE)
        // For example "on" gives MODE_NIGHT_YES, "off" gives MODE_NIGHT_NO, and "auto", a missing
        // key or any other value follows the system.
        val darkMode = preferences.getStringOrDefault("pref_dark_mode", "auto")
        AppCompatDelegate.setDefaultNightMode(
            when (darkMode) {
                "on" -> AppCompatDelegate.MODE_NIGHT_YES
                "off" -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }


    companion object {
        /**
         * Combines seven modules into one so configureKoin registers them with a single modules()
         * call.
         */
        val appModule: Module = module {
            includes(
                AppModules2.appModule,
                ServiceModule.module,
                AppModule.module,
                HybridModule.module,
                TrackingModule.module,
                AppModules.module,
                AppModules3.module
            )
        }

        /**
         * Sets the Koin log level to INFO and registers the application as the Android context
         * before the modules load.
         */
        private fun configureKoin(app: ExpApplication, di: KoinApplication) {
            di.androidLogger(Level.INFO)
            di.androidContext(app)
            di.modules(appModule)
        }

    }
}
