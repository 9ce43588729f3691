/*
 * Turns page views and events into URL-encoded hit strings, keeps them in a map persisted to
 * storage, and sends them to ReynoldsApi in batches. Each public send method builds its own
 * parameters, then sendHit runs applyCommonParams to add the shared fields and queueHit to encode
 * the hit and store it. Flushing is started by the one-minute timer, by onStop, or by a full
 * buffer; it reads the persisted batch, not the in-memory map, sends one line per hit and removes
 * the batch's keys only on a 204 response. pendingHits is shared by caller threads, the timer
 * thread and IO coroutines, so each compound access locks on the map itself. Periodic sending only
 * happens after startFlushTimer is called, and onStop cancels that timer.
 */
package app.analytics

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.util.FileUtils
import app.environment.AppEnvironment
import entitlement.EntitlementStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.net.URLEncoder
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import logging.Log2
import se.brinevo.api.gyarados.model.common.settings.Origin
import se.brinevo.api.reynolds.ReynoldsApi
import se.brinevo.lib.tracking.TrackingListener
import se.brinevo.lib.tracking.reynolds.ReynoldsJsonBatch
import storage.SessionStorage
import storage.SharedPreferencesSessionStorage

class ReynoldsTracker(
    private val context: Context,
    private val api: ReynoldsApi,
    private val entitlementProvider: EntitlementStore,
    private val storage: SessionStorage<ReynoldsJsonBatch>,
    private val appEnvironment: AppEnvironment,
    private val fileIO: FileUtils,
    private val installationId: String,
    private val trackingId: String = "UA-00000000-0"
) : TrackingListener, DefaultLifecycleObserver {

    companion object {
        /**
         * The same preferences name is used for the file and as the storage key passed to
         * SharedPreferencesSessionStorage.
         */
        fun createStorage(context: Context): SessionStorage<ReynoldsJsonBatch> {
            val preferences = context.getSharedPreferences("reynolds_tracking", Context.MODE_PRIVATE)
            return SharedPreferencesSessionStorage(preferences, ReynoldsJsonBatch::class.java, "reynolds_tracking")
        }

        /**
         * A flush is triggered once the map holds more than this many hits, so from 11 hits
         * upward.
         */
        private const val BUFFER_LIMIT = 10
    }

    private val environment = "Production"
    /**
     * This is seeded from storage, so hits that were saved but not sent are sent after a restart.
     */
    private val pendingHits = Collections.synchronizedMap(loadPersistedHits())
    private var timer: Timer? = null
    /**
     * This is true while a flush coroutine runs, so a second flush is not started.
     */
    private val flushing = AtomicBoolean(false)
    /**
     * This holds the "&cd113" value of the last page view, which later events reuse.
     */
    private var lastPageView: String? = null
    private var clientId: String? = null
    var sendToGa: Boolean = false
    var documentLocation = ""

    /**
     * The first run comes one minute after the call, then one runs every minute on the timer's own
     * thread.
     */
    fun startFlushTimer() {
        val minute = 1000L * 60
        // A timer started earlier is stopped, so there is only ever one flush timer.
        timer?.cancel()
        timer = Timer().apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    sendPendingStatistics()
                }
            }, minute, minute)
        }
    }

    private fun queueHit(hitParameters: Map<String, String?>) {
        // The flush runs asynchronously, so the hit below is still added to the map while the
        // earlier hits are being sent.
        if (pendingHits.size > BUFFER_LIMIT) {
            sendPendingStatistics()
        }
        // Keys already begin with "&", so plain concatenation gives "&ec=page&ea=quality+view…"
        // with no separator to add.
        var allParams = ""
        for ((key, value) in hitParameters) {
            // A null value is sent empty, as the dimensions with no value are.
            val encoded = value?.let { URLEncoder.encode(value, "utf-8") } ?: ""
            allParams += "$key=$encoded"
        }
        synchronized(pendingHits) {
            // Hits are keyed by queue time in milliseconds; a second hit in the same
            // millisecond takes the next free key.
            var key = System.currentTimeMillis()
            while (pendingHits.containsKey(key)) key++
            pendingHits.put(key, allParams)
        }
        // Without this save, a flush would not see the new hit, because flushing reads from
        // storage.
        dispatchBatch()
    }

    /**
     * The whole remaining map is saved again, so storage matches memory after the sent keys are
     * removed.
     */
    private fun removeSentHits(sentKeys: Set<Long>) {
        synchronized(pendingHits) {
            sentKeys.forEach { pendingHits.remove(it) }
            storage.save(ReynoldsJsonBatch(HashMap(pendingHits)))
        }
    }

    /**
     * The first result is cached; if the "gaClientId" file exists its text wins, otherwise
     * installationId is used.
     */
    fun getClientId(): String {
        clientId?.let { return it }
        val clientIdFile = File(context.filesDir, "gaClientId")
        clientId = if (clientIdFile.exists()) {
            fileIO.readText(clientIdFile)
        } else {
            installationId
        }
        return clientId ?: installationId
    }

    /**
     * Pending hits are flushed before the timer stops, so no hits are held back while the app is
     * in the background.
     */
    override fun onStop(owner: LifecycleOwner) {
        sendPendingStatistics()
        timer?.cancel()
    }

    private val screenResolution: String
        get() {
            val width = context.resources.displayMetrics.widthPixels
            val height = context.resources.displayMetrics.heightPixels
            // The longer side always comes first, so the value does not depend on rotation; a
            // 1080×2340 portrait screen gives "2340x1080".
            return if (width > height) {
                "${width}x$height"
            } else {
                "${height}x$width"
            }
        }

    fun sendEvent(
        category: String,
        action: String,
        label: String? = null,
        value: Long? = null,
        dimensions: Map<AnalyticsParam, String?>,
        metrics: Map<AnalyticsEventType, Number>,
        product: BillingProduct? = null,
        purchaseAction: PurchaseAction? = null
    ) {
        sendHit(linkedMapOf<String, String?>().apply {
            put("&ec", category)
            put("&ea", action)
            label?.let {
                put("&el", it)
            }
            value?.let {
                put("&ev", it.toString())
            }
            // Each product field becomes "&pr1" plus its key, which puts every field under product
            // slot 1.
            product?.let { product ->
                product.asMap.forEach { productParameter ->
                    put("&pr1${productParameter.key}", product.asMap[productParameter.key])
                }
            }
            // Purchase action keys are only prefixed with "&", so the map's own keys name the
            // parameters.
            purchaseAction?.let { action ->
                action.asMap.forEach {
                    put("&${it.key}", action.asMap[it.key])
                }
            }
        }, "event", dimensions, metrics)
    }

    fun sendNonQuickExit(dimensions: Map<AnalyticsParam, String?>) {
        sendHit(linkedMapOf<String, String?>().apply {
            put("&ec", "page")
            put("&ea", "non quick exit")
            put("&el", "non quick exit")
        }, hitType = "event", dimensions = dimensions, metrics = mapOf(
            AnalyticsEventType.NON_QUICK_EXIT to 1f
        ))
    }

    fun sendPageView(
        title: String?,
        location: String?,
        referrer: Origin,
        dimensions: Map<AnalyticsParam, String?>,
        metrics: Map<AnalyticsEventType, Number>
    ) {
        // This value is kept and sent as "&dl" on every later hit, including events, until the
        // next page view.
        documentLocation = location ?: ""
        val params = linkedMapOf<String, String?>().apply {
            // When the title is null, the location is used as the title.
            put("&dt", title ?: location)
            put("&dr", "$referrer")
        }
        sendHit(params, "pageview", dimensions, metrics)
    }

    private fun sendHit(params: MutableMap<String, String?>, hitType: String, dimensions: Map<AnalyticsParam, String?>, metrics: Map<AnalyticsEventType, Number>) {
        applyCommonParams(params, hitType, dimensions, metrics)
        queueHit(params)
    }

    fun sendQualityView(dimensions: Map<AnalyticsParam, String?>) {
        val params = linkedMapOf<String, String?>().apply {
            put("&ec", "page")
            put("&ea", "quality view")
            put("&el", "quality view")
        }
        sendHit(params, "event", dimensions, mapOf(AnalyticsEventType.QUALITY_VIEW to 1f))
    }

    /**
     * The save runs on the IO dispatcher and writes a snapshot copied under the lock, so a hit
     * added at the same time never changes the map while it is being saved.
     */
    private fun dispatchBatch() {
        CoroutineScope(Dispatchers.IO).launch {
            synchronized(pendingHits) {
                val map = HashMap(pendingHits)
                storage.save(ReynoldsJsonBatch(map))
            }
        }
    }

    private fun loadPersistedHits(): Map<Long, String> {
        val map = storage.load()
        return map?.events ?: linkedMapOf()
    }

    /**
     * Dimensions and metrics go in first, so the fixed fields below overwrite any of them that
     * share a key.
     */
    private fun applyCommonParams(params: MutableMap<String, String?>, hitType: String, dimensions: Map<AnalyticsParam, String?>, metrics: Map<AnalyticsEventType, Number>) {
        dimensions.forEach { (t, u) ->
            params["&cd${t.key}"] = u
        }
        when {
            hitType == "pageview" -> {
                // If the page view has no "&cd113", this stores null, and later events keep their
                // own value.
                lastPageView = params["&cd113"]
            }
            hitType == "event" -> {
                // An event's own "&cd113" is replaced by the value from the last page view
                // whenever one was recorded.
                lastPageView?.let {
                    params["&cd113"] = it
                }
            }
        }
        // Numbers are sent as float strings, so the metric 1f becomes "1.0".
        metrics.forEach { (t, u) ->
            params["&cm${t.key}"] = u.toFloat().toString()
        }
        params["&t"] = hitType
        params["&cid"] = getClientId()
        params["&tid"] = trackingId
        params["&v"] = "1"
        params["&ds"] = "app"
        params["&dl"] = documentLocation
        params["&aid"] = appEnvironment.getAppId()
        params["&aip"] = "1"
        params["&an"] = appEnvironment.appName
        params["&av"] = appEnvironment.getAppVersion()
        params["&sr"] = screenResolution
        params["&environment"] = environment
        params["&user_id"] = entitlementProvider.getUserId()
        params["&user_id_system"] = "credentials"
        params["&send_to_ga"] = sendToGa.toString()
        params["&ul"] = Locale.getDefault().toLanguageTag()
    }

    private fun sendPendingStatistics() {
        // When another flush is already running, this call does nothing and returns at once.
        if (!flushing.compareAndSet(false, true)) return
        // invokeOnCompletion clears the flag after an early return, an error or success, so later
        // flushes can start again.
        CoroutineScope(Dispatchers.IO).launch {
            // Hits that are in memory but not yet saved by dispatchBatch are left for a later
            // flush.
            val batch = loadPersistedHits()

            val filteredHits = linkedMapOf<Long, String>().apply {
                // Filters out expired Reynolds hits (older than four hours)
                batch.filter { ((System.currentTimeMillis() - it.key) / 1000) < (3600 * 4) }.forEach {
                    put(it.key, it.value)
                }
            }

            var statisticsString = ""

            // One line per hit, prefixed with the time it has been queued in milliseconds
            filteredHits.forEach {
                // For a hit queued 90 seconds ago, the line starts "qt=90000&ec=…".
                statisticsString += "qt=${System.currentTimeMillis() - it.key}${it.value}\n"
            }

            if (statisticsString == "") {
                return@launch
            }

            try {
                val response = api.sendStatistics(statisticsString)
                // Only status 204 counts as success; any other status leaves all hits in place for
                // the next flush.
                if (response.code() != 204) {
                    Log2.w(message = "Problem sending reynolds event statistics -> $response")
                    return@launch
                }
                Log2.i(message = "Reynolds event statistics sent: Response -> $response")
                // The keys come from the unfiltered batch, so hits older than four hours are also
                // removed here. For example, a hit from five hours ago (18000 s, not under 14400
                // s) is dropped without being sent.
                removeSentHits(batch.keys)
            } catch (e: Throwable) {
                Log2.e(message = "Error when sending reynolds event statistics -> ${e.message}")
            }

        }.invokeOnCompletion { flushing.set(false) }
    }
}
