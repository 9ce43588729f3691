/*
 * Registers the app's network layer with Koin. Three OkHttpClient singletons share timeouts and a
 * TLS setup for older devices, and are told apart by qualifiers. Each API service is built from
 * endpoint URLs in ExpConfig, which itself comes from RemoteConfigManager. `declareServices` binds
 * every factory as a lazily created single, so a factory runs when its type is first requested and
 * any dependency it asks the scope for is built on demand in that same call.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import app.article2.ContentRepository
import app.core.FeatureFlags
import app.core.HttpClientFactory
import identity.SessionIdentifiers
import java.net.URL
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module
import app.environment.AkamaiCookie
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import app.menu.RemoteConfigManager
import app.menu.RemoteMenuManager
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.bntracking.BnTrackingApi
import se.brinevo.api.bongeo.BonGeoService
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.DeviceApiInterceptor
import se.brinevo.api.gyarados.DeviceApiService
import se.brinevo.api.marketingsegments.MarketingSegmentsApi
import se.brinevo.api.menu.Menu
import se.brinevo.api.meowth.Meowth
import se.brinevo.api.meowth.MeowthApiService
import se.brinevo.api.meowth.NoCacheInterceptor
import se.brinevo.api.remoteconfiglist.RemoteConfigListApi
import se.brinevo.api.reynolds.ReynoldsApi
import se.brinevo.launcher.R
import app.util.FileUtils
import app.util.RawResourceReader

/**
 * Module containing the network service definitions
 */
object ServiceModule {

    /**
     * Marks the client that has NoCacheInterceptor and a disk cache; `createMeowthApiService` asks
     * for it by this qualifier.
     */
    private val clientCacheQualifier = named("OkHttpClientCache")
    /**
     * Public, so code outside this object can request the client that runs DeviceApiInterceptor.
     */
    val deviceApiCacheQualifier = named("OkHttpDeviceApiCache")

    /**
     * Bound as a single, so the config read on first resolution supplies every endpoint URL below
     * for the life of the container.
     */
    fun getExpConfig(scope: Scope, parameters: ParametersHolder): ExpConfig =
        scope.get<RemoteConfigManager>().getConfig()

    fun getMenu(scope: Scope, parameters: ParametersHolder): Menu =
        scope.get<RemoteMenuManager>().loadMenu()

    fun createMoshiJsonParser(scope: Scope, params: ParametersHolder): MoshiJsonParser =
        MoshiJsonParser

    /**
     * Interceptors run in the order they are added. The cache holds 2 * 1024 * 1024 = 2,097,152
     * bytes under the app's cache directory.
     */
    fun createCachingHttpClient(scope: Scope, params: ParametersHolder): OkHttpClient {
        val context: Context = scope.get()
        val builder = OkHttpClient.Builder()
            .connectTimeout(30L, SECONDS)
            .readTimeout(10L, SECONDS)
            .addInterceptor(NoCacheInterceptor())
            .cache(Cache(context.cacheDir, 2L * 1024L * 1024L))

        // Older devices get their TLS socket factory and trust manager from HttpClientFactory
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // The returned pair supplies the socket factory first and the trust manager second, in
            // the order `sslSocketFactory` takes them.
            val tls = HttpClientFactory.tlsSocketFactoryAndTrustManager()
            builder.sslSocketFactory(tls.first, tls.second)
        }

        return builder.build()
    }

    /**
     * DeviceApiInterceptor is added before NoCacheInterceptor, so it sees each request first. The
     * cache and TLS setup match the caching client.
     */
    fun createDeviceApiHttpClient(scope: Scope, params: ParametersHolder): OkHttpClient {
        val context: Context = scope.get()
        val apiInterceptor: DeviceApiInterceptor = scope.get()

        val builder = OkHttpClient.Builder()
            .connectTimeout(30L, SECONDS)
            .readTimeout(10L, SECONDS)
            .addInterceptor(apiInterceptor)
            .addInterceptor(NoCacheInterceptor())
            .cache(Cache(context.cacheDir, 2L * 1024L * 1024L))

        // VERSION_CODES.N is API 24, so this branch covers API 24 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val tls = HttpClientFactory.tlsSocketFactoryAndTrustManager()
            builder.sslSocketFactory(tls.first, tls.second)
        }

        return builder.build()
    }

    /**
     * Registered without a qualifier, so a plain request for OkHttpClient resolves to this client.
     * It has no interceptors and no cache.
     */
    fun createBaseHttpClient(scope: Scope, params: ParametersHolder): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30L, SECONDS)
            .readTimeout(10L, SECONDS)

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val tls = HttpClientFactory.tlsSocketFactoryAndTrustManager()
            builder.sslSocketFactory(tls.first, tls.second)
        }

        return builder.build()
    }

    fun createRemoteConfigListApi(scope: Scope, params: ParametersHolder): RemoteConfigListApi =
        RemoteConfigListApi.create(
            "https://remoteconfig.device.example/v6.17/latest/",
            scope.get()
        )

    /**
     * The unqualified `scope.get()` here resolves the type ReynoldsApi.create expects at that
     * position, and the named lookup supplies the user-agent string.
     */
    fun createReynoldsApi(scope: Scope, params: ParametersHolder): ReynoldsApi {
        val config: ExpConfig = scope.get()
        return ReynoldsApi.create(
            config.endpoints.reynoldsUrl,
            scope.get(),
            scope.get(named("UserAgentString"))
        )
    }

    fun createBnTrackingApi(scope: Scope, params: ParametersHolder): BnTrackingApi {
        val config: ExpConfig = scope.get()
        val bnTrackingUrl = URL(config.endpoints.bnTrackingUrl)
        val baseUrl = "${bnTrackingUrl.protocol}://${bnTrackingUrl.host}"
        val featureFlags: FeatureFlags = scope.get()
        // The last argument is true unless the feature flag disables gzip.
        return BnTrackingApi.create(
            baseUrl,
            scope.get(),
            scope.get(named("UserAgentString")),
            !featureFlags.isGzipDisabled()
        )
    }

    /**
     * Gathers every Meowth dependency from the scope. Resolving MeowthApiService here also builds
     * it on first use. The bundled raw resource id is passed along with the reader.
     */
    fun createMeowth(scope: Scope, params: ParametersHolder): Meowth {
        val expConfig: ExpConfig = scope.get()
        val meowthApiService: MeowthApiService = scope.get()
        val meowthUrl = expConfig.endpoints.meowthUrl
        val context = scope.androidContext()
        val akamaiCookie: AkamaiCookie = scope.get()
        val isTablet: Boolean = scope.get(named("isTablet"))
        val dispatcherProvider: DispatcherProvider = scope.get()
        val fileUtils: FileUtils = scope.get()
        val parser: MoshiJsonParser = scope.get()
        val rawResourceReader: RawResourceReader = scope.get()
        val bundledAssetResId = R.raw.bundled_meowth
        return Meowth(
            meowthApiService,
            meowthUrl,
            context,
            akamaiCookie,
            isTablet,
            dispatcherProvider,
            fileUtils,
            parser,
            rawResourceReader,
            bundledAssetResId
        )
    }

    fun createMeowthApiService(scope: Scope, params: ParametersHolder): MeowthApiService {
        val meowthUrl = scope.get<ExpConfig>().endpoints.meowthUrl
        val uri = Uri.parse(meowthUrl)
        val path = uri?.path
        // The service is created with the URL minus its path
        val baseUrl = meowthUrl.replace(path ?: "", "", false)
        return MeowthApiService.create(
            baseUrl,
            scope.get(clientCacheQualifier),
            scope.get()
        )
    }

    /**
     * Builds on the unqualified base client instead of the deviceApiCacheQualifier client.
     * `newBuilder` keeps the base client's timeouts and TLS settings and adds the interceptor only
     * to this copy.
     */
    fun createDeviceApiService(scope: Scope, params: ParametersHolder): DeviceApiService {
        val sharedPreferences: SharedPreferences = scope.get()
        val config: ExpConfig = scope.get()
        val baseHttpClient: OkHttpClient = scope.get()
        val interceptor: DeviceApiInterceptor = scope.get()

        val httpClient = baseHttpClient.newBuilder()
            .addInterceptor(interceptor)
            .build()

        // A saved preference overrides the config endpoint. The custom URL is read only while
        // "device_api_custom_url_enabled" is true.
        val baseUrl = if (sharedPreferences.getBoolean("device_api_custom_url_enabled", false)) {
            sharedPreferences.getString("device_api_custom_url", "")!!
        } else {
            config.endpoints.deviceApiUrl
        }

        return DeviceApiService.create(
            baseUrl,
            httpClient,
            scope.get()
        )
    }

    /**
     * The installation id is passed as a lambda, so it is read from SessionIdentifiers each time
     * the interceptor calls it, not once at construction.
     */
    fun createDeviceApiInterceptor(scope: Scope, params: ParametersHolder): DeviceApiInterceptor {
        val appEnvironment: AppEnvironment = scope.get()
        val installationIdProvider: SessionIdentifiers = scope.get()

        return DeviceApiInterceptor(
            scope.get(),
            appEnvironment.getAppVersion(),
            appEnvironment.getAppId(),
            if (appEnvironment.isTablet()) "tablet" else "mobile",
            { readInstallationId(installationIdProvider) }
        )
    }

    /**
     * Returns the provider's paywallSessionId, which may be null.
     */
    fun readInstallationId(installationIdProvider: SessionIdentifiers): String? =
        installationIdProvider.paywallSessionId

    fun createBonGeoService(scope: Scope, params: ParametersHolder): BonGeoService {
        val config: ExpConfig = scope.get()
        return BonGeoService.create(
            config.endpoints.bonGeoUrl,
            scope.get(),
            scope.get()
        )
    }

    fun createMarketingSegmentsApi(scope: Scope, params: ParametersHolder): MarketingSegmentsApi {
        val config: ExpConfig = scope.get()
        return MarketingSegmentsApi.create(
            config.endpoints.deliveranceUrl,
            scope.get(),
            scope.get(named("UserAgentString"))
        )
    }

    /**
     * Each `single` registers one instance per Koin container. Declaration order does not matter,
     * because dependencies are looked up by type and qualifier only when an instance is created.
     */
    fun declareServices(module: Module) {
        module.single { parameters ->
            createMoshiJsonParser(this, parameters)
        }
        // Constructor injection: Koin resolves each ContentRepository constructor parameter by its
        // type.
        module.singleOf(::ContentRepository)
        module.single { parameters ->
            createBaseHttpClient(this, parameters)
        }
        // The qualifier keeps this client apart from the unqualified base client of the same type.
        module.single(clientCacheQualifier) { parameters ->
            createCachingHttpClient(this, parameters)
        }
        module.single(deviceApiCacheQualifier) { parameters ->
            createDeviceApiHttpClient(this, parameters)
        }
        module.single { parameters ->
            createRemoteConfigListApi(this, parameters)
        }
        module.single { parameters ->
            createReynoldsApi(this, parameters)
        }
        module.single { parameters ->
            createBnTrackingApi(this, parameters)
        }
        module.single { parameters ->
            createMeowth(this, parameters)
        }
        module.single { parameters ->
            createMeowthApiService(this, parameters)
        }
        module.single { parameters ->
            createDeviceApiService(this, parameters)
        }
        module.single { parameters ->
            createDeviceApiInterceptor(this, parameters)
        }
        module.single { parameters ->
            createBonGeoService(this, parameters)
        }
        module.single { parameters ->
            createMarketingSegmentsApi(this, parameters)
        }
        // ExpConfig is resolved through RemoteConfigManager, so that manager must be declared in
        // another loaded module.
        module.single { parameters ->
            getExpConfig(this, parameters)
        } bind ExpConfig::class
        // Menu is loaded once through RemoteMenuManager on first request and then reused.
        module.single { parameters ->
            getMenu(this, parameters)
        } bind Menu::class
    }

    /**
     * The module is built by running `declareServices` against the new Module's receiver.
     */
    val module = module { declareServices(this) }
}
