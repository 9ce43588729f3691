/*
 * Builds first-party tracking events and queues them for sending in batches. Each track method
 * creates a BnTrackingEvent through createEvent, which fills in device, app, org, user, consent
 * and a session id. The method may then adjust the event's params, engagement or content. enqueue
 * serializes the event to JSON and inserts it through the DAO on the IO dispatcher. When the queue
 * reaches batchSize, or when onFlush is called, flushEvents sends batches under a mutex and
 * deletes only the batches the server accepted. lastPageViewId and consent are shared state set by
 * page views, while sessionId and lastEventTime are updated by every created event.
 */
package se.brinevo.lib.tracking

import android.content.Context
import android.os.Build
import android.webkit.WebView
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import app.util.DeviceInfo
import billing2.SubscriptionDetails
import com.android.billingclient.api.Purchase
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.squareup.moshi.JsonAdapter
import entitlement.EntitlementStore
import identity.SessionIdentifiers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Log2
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.bntracking.BnApp
import se.brinevo.api.bntracking.BnConsent
import se.brinevo.api.bntracking.BnContent
import se.brinevo.api.bntracking.BnContentId
import se.brinevo.api.bntracking.BnDevice
import se.brinevo.api.bntracking.BnEcommerce
import se.brinevo.api.bntracking.BnEngagement
import se.brinevo.api.bntracking.BnEnvironment
import se.brinevo.api.bntracking.BnMedia
import se.brinevo.api.bntracking.BnMediaId
import se.brinevo.api.bntracking.BnOS
import se.brinevo.api.bntracking.BnOrder
import se.brinevo.api.bntracking.BnOrg
import se.brinevo.api.bntracking.BnParam
import se.brinevo.api.bntracking.BnProduct
import se.brinevo.api.bntracking.BnScreen
import se.brinevo.api.bntracking.BnTime
import se.brinevo.api.bntracking.BnTrackingApi
import se.brinevo.api.bntracking.BnTrackingEvent
import se.brinevo.api.bntracking.BnUser
import se.brinevo.api.bntracking.BnUserId
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol
import se.brinevo.api.gyarados.model.common.Click
import se.brinevo.api.gyarados.model.common.Impression
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.TrackingInfo
import se.brinevo.api.gyarados.model.pod.PodPlayer
import se.brinevo.api.meowth.Meowth
import tracking.BnTrackerDao
import tracking.BnTrackerItem

/**
 * First-party ("BN") event tracking. Each event is built as a [BnTrackingEvent], stored as JSON (with
 * the names the model declares) in [BnTrackerDatabase], and sent in batches of
 * `ExpConfig.bnTracking.batchSize` to `endpoints.bnTrackingUrl` as `{"requests":[event, ...]}`.
 * Sent events are deleted; events that fail to send stay queued for the next flush.
 */
class BnTracker(
    private val context: Context,
    private val config: ExpConfig,
    private val appEnvironment: AppEnvironment,
    private val api: BnTrackingApi,
    private val meowth: Meowth,
    private val entitlementStore: EntitlementStore,
    private val deviceInfo: DeviceInfo,
    database: BnTrackerDatabase,
    private val dispatcherProvider: DispatcherProvider,
    private val sessionIdentifiers: SessionIdentifiers,
) : TrackingListener {

    /**
     * The purchase steps, each with an event name from trackingName. For example,
     * PAYWALL_IMPRESSION becomes "paywall_impression".
     */
    enum class PurchaseAction {
        CHECKOUT_IMPRESSION,
        PAYWALL_IMPRESSION,
        RECEIPT,
        CHECKOUT_STARTED;

        /** The event name, e.g. "checkout_started". */
        fun trackingName(): String = name.lowercase(Locale.ROOT)
    }

    /** The queue of events waiting to be sent. */
    class Storage(val dao: BnTrackerDao) {
        /**
         * The Sender uses the same DAO as the Storage, so sent items land in the same queue that
         * flushEvents reads.
         */
        val sender = Sender(dao)
    }

    class Sender(private val dao: BnTrackerDao) {
        /** Adds the item to the queue. Runs database work: call it off the main thread. */
        fun send(item: BnTrackerItem) = dao.insert(item)
    }

    /**
     * One DAO backs both the inserts from enqueue and the reads and deletes in flushEvents.
     */
    val storage = Storage(database.getDao())

    /**
     * Every queued event goes through this adapter, so the queue holds exactly the JSON that
     * flushEvents later parses and sends.
     */
    private val eventAdapter: JsonAdapter<BnTrackingEvent> = MoshiJsonParser.jsonAdapter(BnTrackingEvent::class.java)
    /**
     * Only one flush runs at a time. A second flush waits, then finds only what the first one left
     * in the queue.
     */
    private val flushLock = Mutex()
    /**
     * SimpleDateFormat keeps state between calls, so createEvent locks it while formatting. Times
     * are written in UTC with a literal Z suffix.
     */
    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * A fresh id is drawn when an event comes more than SESSION_TIMEOUT_MS after the previous one.
     */
    private var sessionId: String = UUID.randomUUID().toString()
    /**
     * 0 means no event yet, so the first event keeps the initial session id.
     */
    private var lastEventTime: Long = 0
    /**
     * The default pageViewId for createEvent. It is set by pageView and trackPageView.
     */
    private var lastPageViewId: String = ""

    /** The consent last handed over with a page view; sent with every later event. */
    private var consent: BnConsent? = null

    /**
     * Never below 1, so a configured batch size of 0 or less still sends one event per request and
     * flushEvents keeps making progress.
     */
    private val batchSize: Int
        get() = config.bnTracking.batchSize.coerceAtLeast(1)

    /** The event as JSON with the names the model declares. */
    fun toJson(event: BnTrackingEvent): String = eventAdapter.toJson(event)

    override fun pageView(trackingInfo: TrackingInfo, pageViewId: String, consent: BnConsent?) {
        // A null consent keeps the one from the previous page view.
        if (consent != null) {
            this.consent = consent
        }
        lastPageViewId = pageViewId
        enqueue(createEvent(trackingInfo, PAGE_VIEW, pageViewId))
    }

    override fun onFlush() {
        // Returns at once, and the flush runs on the IO dispatcher.
        dispatcherProvider.launchIO { flushEvents() }
    }

    fun trackScreen(name: String?) {
        val info = StandardTrackingInfo(title = name, pageName = name)
        // No pageViewId is passed, so the event uses the id of the last page view.
        enqueue(createEvent(info, SCREEN_VIEW))
    }

    /**
     * A page view of the page the web view has loaded. The entry point and push of the request go
     * along as event params.
     */
    fun trackPageView(webView: WebView, requestTrackingInfo: RequestTrackingInfo? = null) {
        val info = StandardTrackingInfo(title = webView.title, linkUrl = webView.url)
        // Only values that are present become params. push_id and push_data are both added only
        // when push tracking is set.
        val params = listOfNotNull(
            requestTrackingInfo?.entryPoint?.let { BnParam("entry_point", it) },
            requestTrackingInfo?.pushTracking?.let { BnParam("push_id", it.pushId) },
            requestTrackingInfo?.pushTracking?.let { BnParam("push_data", it.data) },
        )
        // Each call starts a new page view id, which later events use by default.
        lastPageViewId = UUID.randomUUID().toString()
        val event = createEvent(info, PAGE_VIEW, lastPageViewId)
        // These params are appended to the params from info rather than replacing them.
        enqueue(event.copy(eventParams = event.eventParams + params))
    }

    fun trackSubscriptions(
        subscriptions: List<SubscriptionDetails>,
        protocol: PaywallMeasurementProtocol,
        trackingInfo: StandardTrackingInfo?,
        pageViewId: String
    ) {
        // Without tracking info no event is sent.
        if (trackingInfo == null) return
        dispatcherProvider.launchIO {
            PaywallImpressionCoroutine(subscriptions, this@BnTracker, protocol, trackingInfo, pageViewId).invoke()
        }
    }

    fun trackCheckout(
        subscriptions: List<SubscriptionDetails>,
        protocol: PaywallMeasurementProtocol,
        trackingInfo: StandardTrackingInfo,
        pageViewId: String
    ) {
        dispatcherProvider.launchIO {
            CheckoutStartedCoroutine(trackingInfo, subscriptions, this@BnTracker, protocol, pageViewId).invoke()
        }
    }

    fun trackReceipt(
        subscriptions: List<SubscriptionDetails>,
        protocol: PaywallMeasurementProtocol,
        purchase: Purchase,
        index: Int,
        trackingInfo: StandardTrackingInfo,
        pageViewId: String
    ): Job = dispatcherProvider.launchIO {
        // The returned Job lets the caller wait for or cancel the receipt tracking.
        ReceiptCoroutine(subscriptions, this@BnTracker, purchase, index, protocol, trackingInfo, pageViewId).invoke()
    }

    fun trackPodPlay(podPlayer: PodPlayer, positionInSeconds: Int, localId: Int, podId: Int, pageViewId: String) {
        // A play covers no elapsed span, so timePast is 0.
        enqueue(createPodEvent(podPlayer, "play", positionInSeconds, 0, localId, podId, pageViewId))
    }

    fun trackPodProgress(podPlayer: PodPlayer, fromPositionInSeconds: Int, toPositionInSeconds: Int, localId: Int, podId: Int, pageViewId: String) {
        // timePast is the span covered: going from 30 s to 45 s gives 15.
        enqueue(createPodEvent(podPlayer, "progress", toPositionInSeconds, toPositionInSeconds - fromPositionInSeconds, localId, podId, pageViewId))
    }

    fun trackPodSeek(podPlayer: PodPlayer, fromPositionInSeconds: Int, toPositionInSeconds: Int, localId: Int, pageViewId: String) {
        // A seek backwards gives a negative span, for example 120 to 60 gives -60. No podId is
        // passed, so the media id uses localId.
        enqueue(createPodEvent(podPlayer, "seek", toPositionInSeconds, toPositionInSeconds - fromPositionInSeconds, localId, null, pageViewId))
    }

    /** The time on the page, in whole seconds since [startTime], as the "time_spent" param. */
    fun trackViewEnd(trackingInfo: TrackingInfo?, startTime: Long, pageViewId: String) {
        // Whole seconds, truncated: 2,500 ms gives 2.
        val seconds = (System.currentTimeMillis() - startTime) / 1000
        val event = createEvent(trackingInfo, VIEW_END, pageViewId)
        enqueue(event.copy(eventParams = event.eventParams + BnParam("time_spent", seconds)))
    }

    fun trackClick(click: Click?, trackingInfo: StandardTrackingInfo, pageViewId: String) {
        // A null click sends nothing.
        if (click == null) return
        // The click's params and engagement replace those of trackingInfo instead of being added
        // to them, unlike in trackPageView.
        enqueue(
            createEvent(trackingInfo, click.eventName, pageViewId)
                .copy(eventParams = click.eventParams, engagement = click.engagement)
        )
    }

    fun trackEngagement(engagement: BnEngagement, trackingInfo: StandardTrackingInfo, pageViewId: String) {
        enqueue(createEvent(trackingInfo, ENGAGEMENT, pageViewId).copy(engagement = engagement))
    }

    fun trackImpression(trackingInfo: StandardTrackingInfo, pageViewId: String, impression: Impression?) {
        // A null impression sends nothing. As in trackClick, its params and engagement replace
        // those of trackingInfo.
        if (impression == null) return
        enqueue(
            createEvent(trackingInfo, impression.eventName, pageViewId)
                .copy(eventParams = impression.eventParams, engagement = impression.engagement)
        )
    }

    /** One product per subscription, each with the given quantity. */
    fun buildProducts(subscriptions: List<SubscriptionDetails>, quantity: Int?): List<BnProduct> =
        subscriptions.map {
            // Every product gets the fixed brand and market, and its price as a Float taken from
            // priceAmount.
            BnProduct(
                id = it.productId,
                name = it.title,
                brand = BRAND,
                market = MARKET,
                price = it.priceAmount.toFloat(),
                quantity = quantity
            )
        }

    /**
     * The campaign comes from the paywall protocol. order stays null unless the caller passes one.
     */
    fun buildEcommerce(
        currency: String,
        products: List<BnProduct>,
        protocol: PaywallMeasurementProtocol,
        order: BnOrder? = null
    ): BnEcommerce = BnEcommerce(currency, order, products, protocol.ecommerce.campaign)

    /**
     * An event carrying the device, app, environment, org, user and consent of now, and the content
     * of [info] when given.
     */
    fun createEvent(info: TrackingInfo?, eventName: String, pageViewId: String = lastPageViewId): BnTrackingEvent =
        BnTrackingEvent(
            protocolVersion = PROTOCOL_VERSION,
            timestamp = synchronized(timestampFormat) { timestampFormat.format(Date()) },
            sessionId = currentSessionId(),
            pageViewID = pageViewId,
            eventName = eventName,
            location = info?.linkUrl,
            referrer = null,
            device = BnDevice(
                category = if (deviceInfo.isTablet()) "tablet" else "mobile",
                os = BnOS("android", Build.VERSION.RELEASE ?: ""),
                screen = BnScreen(
                    context.resources.displayMetrics.widthPixels,
                    context.resources.displayMetrics.heightPixels
                )
            ),
            org = BnOrg(
                brandLine = BRAND,
                businessUnit = BRAND,
                brand = info?.brand ?: BRAND,
                subBrand = appEnvironment.appName,
                service = SERVICE,
                market = MARKET
            ),
            dataSource = DATA_SOURCE,
            app = BnApp(appEnvironment.applicationId, appEnvironment.appName, appEnvironment.versionName),
            environment = BnEnvironment(
                isProduction = !appEnvironment.isDebug(),
                featureFlags = meowth.getActiveFeatureIdentifiers().toList()
            ),
            content = info?.let { createContent(it) },
            user = createUser(),
            eventParams = info?.eventParams ?: emptyList(),
            trackingParams = null,
            consent = consent
        )

    /**
     * Sends the queued events, a batch at a time, until the queue is empty or a batch fails.
     */
    suspend fun flushEvents() {
        // Switches to IO whatever dispatcher the caller is on, so onFlush and enqueue share one
        // path.
        withContext(dispatcherProvider.io()) {
            flushLock.withLock {
                // Example with batchSize 10 and 25 queued events: batches of 10, 10 and 5 are sent
                // and deleted, then the next read is empty and the loop ends.
                while (true) {
                    val batch = storage.dao.getBatch(batchSize)
                    if (batch.isEmpty()) break
                    val requests = JsonArray()
                    // Each stored string is parsed back into a JSON element, so the body holds
                    // event objects rather than quoted strings.
                    batch.forEach { requests.add(JsonParser.parseString(it.jsonString)) }
                    val body = JsonObject().apply { add("requests", requests) }
                    val sent = try {
                        // A response that is not successful counts as a failure, just like an
                        // exception.
                        api.sendEvents(config.endpoints.bnTrackingUrl, body).isSuccessful
                    } catch (e: Exception) {
                        // The warning is logged only when at least one log tree is planted.
                        if (Log2.treeCount() > 0) {
                            Log2.w(e, "BN tracking batch not sent")
                        }
                        false
                    }
                    // On failure the batch is not deleted and the loop ends, so those events stay
                    // queued for a later flush.
                    if (!sent) break
                    // Because the batch is deleted only after a successful send, a crash between
                    // the two sends the batch again instead of losing it.
                    storage.dao.delete(batch)
                }
            }
        }
    }

    /** Queues the event off the main thread, and sends once a whole batch is waiting. */
    private fun enqueue(event: BnTrackingEvent) {
        // The event is serialized on the calling thread, so the stored JSON reflects the event
        // exactly as it was built here.
        val json = toJson(event)
        dispatcherProvider.launchIO {
            storage.sender.send(BnTrackerItem(jsonString = json))
            // With batchSize 10, the insert that brings the queue to 10 starts a flush. A smaller
            // queue waits for onFlush or for more inserts.
            if (storage.dao.count() >= batchSize) {
                flushEvents()
            }
        }
    }

    /** A session ends after 30 minutes without events. */
    private fun currentSessionId(): String = synchronized(this) {
        // Runs under the tracker's lock because events are created from several threads. Example:
        // an event 31 minutes after the previous one starts a new session, while one after 29
        // minutes keeps the current session.
        val now = System.currentTimeMillis()
        if (lastEventTime != 0L && now - lastEventTime > SESSION_TIMEOUT_MS) {
            sessionId = UUID.randomUUID().toString()
        }
        // Every call counts as activity, even for an event that is never enqueued.
        lastEventTime = now
        sessionId
    }

    /**
     * The content id is set only when there is a contentId, and its system falls back to "app".
     * The title falls back to pageName, then to empty. The type falls back from contentType to
     * type, then to "page".
     */
    private fun createContent(info: TrackingInfo): BnContent = BnContent(
        id = info.contentId?.let { BnContentId(it, info.system ?: DATA_SOURCE) },
        title = info.title ?: info.pageName ?: "",
        section = info.pageLevels,
        type = info.contentType ?: info.type ?: "page",
        media = null,
        contentAccessStatus = info.contentAccessStatus,
        userHasAccess = info.userHasAccess,
        renderedSize = null,
        params = null
    )

    /**
     * When the stored user id is empty the user gets no id object. The installation id is always
     * sent as the client id.
     */
    private fun createUser(): BnUser {
        val userId = entitlementStore.getUserId()
        return BnUser(
            id = if (userId.isNotEmpty()) BnUserId(userId, "credentials") else null,
            isLoggedIn = entitlementStore.isLoggedIn(),
            clientID = sessionIdentifiers.installationId,
            isSubscriber = entitlementStore.isSubscriber(),
            subscriptionCodes = entitlementStore.getProducts(),
            segment = null,
            params = null
        )
    }

    private fun createPodEvent(
        podPlayer: PodPlayer,
        eventType: String,
        positionInSeconds: Int,
        timePast: Int,
        localId: Int,
        podId: Int?,
        pageViewId: String
    ): BnTrackingEvent {
        // The percent is an integer share of the duration: 90 s of a 600 s pod gives 15. A
        // duration of 0 or less gives 0 instead of dividing by it.
        val percent = if (podPlayer.duration > 0) positionInSeconds * 100 / podPlayer.duration else 0
        // The media id is podId when one is given, otherwise localId.
        val media = BnMedia(
            mediaType = "audio",
            contentType = "podcast",
            eventType = eventType,
            title = podPlayer.podTitle,
            mediaSection = podPlayer.tracking?.pageLevels,
            programName = podPlayer.podName,
            episodeNumber = null,
            playlist = null,
            canonicalUrl = podPlayer.streamUrl,
            position = null,
            streamingType = "on_demand",
            startMethod = null,
            publishTime = podPlayer.tracking?.publishDate ?: "",
            id = BnMediaId((podId ?: localId).toString(), DATA_SOURCE),
            playerName = DATA_SOURCE,
            producer = null,
            partner = null,
            mediaLength = podPlayer.duration,
            mediaIndex = localId.toString(),
            time = BnTime("$percent", positionInSeconds, timePast),
            ad = null,
            isInteraction = null,
            interactionName = null,
            fullscreen = null,
            muted = null,
            visible = null,
            params = null
        )
        // The event name is media_ plus the event type, for example media_progress.
        val event = createEvent(podPlayer.tracking, "media_$eventType", pageViewId)
        // Without pod tracking info createEvent returns no content, so a content entry is built
        // from the pod title with type podcast.
        val content = event.content ?: createContent(StandardTrackingInfo(title = podPlayer.podTitle, contentType = "podcast"))
        // The media is attached to the content, so it is sent nested inside content.
        return event.copy(content = content.copy(media = media))
    }

    companion object {
        const val PROTOCOL_VERSION = 1L
        const val DATA_SOURCE = "app"
        const val PAGE_VIEW = "page_view"
        const val SCREEN_VIEW = "screen_view"
        const val VIEW_END = "view_end"
        const val ENGAGEMENT = "engagement"
        private const val BRAND = "brinevo"
        private const val SERVICE = "app"
        private const val MARKET = "se"
        /**
         * 30 minutes: 30 * 60 * 1000 = 1,800,000 ms.
         */
        private const val SESSION_TIMEOUT_MS = 30L * 60L * 1000L
    }
}
