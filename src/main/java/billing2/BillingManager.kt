package billing2

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Observer
import app.article2.ContentRepository
import app.extensions.ErrorReporter
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import entitlement.EntitlementStore
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import logging.Log2
import retrofit2.HttpException
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import se.brinevo.lib.ExpApplication

/**
 * Acts as its own connection-state and purchase-update listener. Purchase results reach suspended
 * callers only through eventBus.
 */
class BillingManager(
    private val context: Context,
    private val deviceApi: ContentRepository,
    private val appEnvironment: AppEnvironment,
    private val coroutineProvider: DispatcherProvider,
    private val entitlementProvider: EntitlementStore,
    private val pricingPhaseSelector: PricingPhaseSelector,
    /** Builds the Play Billing client; a test may hand in a client backed by a stand-in store. */
    private val clientFactory: (Context, PurchasesUpdatedListener) -> BillingClient = ::playBillingClient
) : BillingClientStateListener, PurchasesUpdatedListener {

    // Built on first use, so no member needs initBillingClient() to have run first.
    private var client: BillingClient? = null
    private var billingClient: BillingClient
        get() = client ?: buildBillingClient().also { client = it }
        set(value) { client = value }
    private var lastConnectTime = 0L

    /**
     * Each launch function sets its observer here and clears it when a result arrives or the
     * caller is cancelled.
     */
    private val eventBus = ObserverSlot<PurchaseState.PurchaseResult>()

    /**
     * These builders are shared across calls. Each call sets its fields again before build, so
     * values from an earlier call are overwritten.
     */
    private val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
    private val flowParamsBuilder = BillingFlowParams.newBuilder()
    private val queryParamsBuilder = QueryPurchasesParams.newBuilder()

    /**
     * May wait two seconds for a connection first. If the client is still not ready, this throws
     * ServiceUnavailableError; other non-OK codes map through createBillingException.
     */
    suspend fun fetchProductDetails(productDetailIds: List<String>): List<SubscriptionDetails> {
        BillingRetry.startConnectionDelayed(billingClient, this)
        if (!billingClient.isReady) {
            throw createBillingException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        }

        val params = buildQueryProductDetailsParams(productDetailIds)
        val response = queryProductDetailsAsync(params)

        if (response.responseCode != BillingClient.BillingResponseCode.OK) {
            throw createBillingException(response.responseCode)
        }

        return response.productDetailsList.map {
            SubscriptionDetails(it, pricingPhaseSelector)
        }
    }

    /**
     * Resumes on every callback whatever the response code, so callers must check responseCode
     * themselves.
     */
    suspend fun queryProductDetailsAsync(params: QueryProductDetailsParams): QueryProductDetailsResponse =
        suspendCoroutine { continuation ->
            billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                continuation.resume(
                    QueryProductDetailsResponse(
                        billingResult.responseCode,
                        productDetailsList
                    )
                )
            }
        }

    private suspend fun queryPurchases(productType: String): List<Pair<Purchase, SubscriptionDetails>> {
        BillingRetry.startConnectionDelayed(billingClient, this)
        if (!billingClient.isReady) {
            throw createBillingException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        }

        val params = queryParamsBuilder.setProductType(productType).build()
        val (billingResult, purchases) = suspendCoroutine<Pair<BillingResult, List<Purchase>>> { continuation ->
            billingClient.queryPurchasesAsync(params) { result, purchaseList ->
                continuation.resume(result to purchaseList)
            }
        }
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            throw createBillingException(billingResult.responseCode)
        }

        // Only the first product of each purchase is looked up, with one details query and its
        // possible two-second wait per purchase.
        return purchases.map { purchase ->
            val details = fetchProductDetails(listOf(purchase.products[0]))[0]
            purchase to details
        }
    }

    suspend fun querySubscriptions(): List<Pair<Purchase, SubscriptionDetails>> =
        queryPurchases(BillingClient.ProductType.SUBS)

    /**
     * Each purchase is posted on its own. One failure becomes a PurchaseError entry and does not
     * stop the rest; no paywall info is sent.
     */
    suspend fun queryActivePurchases(): List<PurchaseState> {
        val purchaseAndDetailsList = queryPurchases(BillingClient.ProductType.SUBS)
        return purchaseAndDetailsList.map { (purchase, details) ->
            try {
                postPurchaseToBackend(purchase, details, null)
                PurchaseState.PurchaseSuccess(details to null, listOf(purchase))
            } catch (error: Exception) {
                PurchaseState.PurchaseError(error)
            }
        }
    }

    /**
     * billingClient is lateinit, so this must run before any other member touches it, or access
     * throws UninitializedPropertyAccessException.
     */
    fun initBillingClient() {
        billingClient = buildBillingClient()
        if (!billingClient.isReady) {
            if (Log2.logTree.treeCount() > 0) {
                Log2.logTree.log(null, "BillingClient: Start connection...")
            }
            billingClient.startConnection(this)
        }
    }

    fun endBillingConnection() {
        if (billingClient.isReady) {
            if (Log2.logTree.treeCount() > 0) {
                Log2.logTree.log(null, "BillingClient can only be used once -- closing")
            }
            billingClient.endConnection()
        }
        // Resetting here lets the next client's reconnects start again from the shortest backoff
        // delay.
        BillingRetry.resetRetryCount()
    }

    fun launchPurchaseFlow(activity: Activity, subscriptionDetails: SubscriptionDetails) {
        // Returns without launching anything if either value is null.
        val productDetails = subscriptionDetails.productDetails ?: return
        val offerToken = subscriptionDetails.offerToken ?: return

        val productParams = productDetailsParamsBuilder
            .setProductDetails(productDetails)
            .setOfferToken(offerToken)
            .build()

        val flowParams =
            flowParamsBuilder.setProductDetailsParamsList(listOf(productParams)).build()
        billingClient.launchBillingFlow(activity, flowParams)
    }

    suspend fun hasActiveSubscription(): Boolean {
        val subscriptions = querySubscriptions()
        return subscriptions.isNotEmpty()
    }

    suspend fun processPurchases(
        subscriptionDetails: SubscriptionDetails,
        paywallOrderInfo: PaywallOrderInfo
    ): PurchaseState {
        return try {
            // An ordinary purchase replaces nothing: drop an old token left by replaceSubscription.
            subscriptionDetails.label = null
            val purchases = launchPurchaseFlowAndAwait(subscriptionDetails)

            // Every purchase is acknowledged before any is posted to the backend. Any exception in
            // either step becomes PurchaseError.
            purchases.forEach { purchase -> acknowledgePurchase(purchase) }
            purchases.forEach { purchase ->
                postPurchaseToBackend(
                    purchase,
                    subscriptionDetails,
                    paywallOrderInfo
                )
            }

            PurchaseState.PurchaseSuccess(subscriptionDetails to paywallOrderInfo, purchases)
        } catch (error: Exception) {
            PurchaseState.PurchaseError(error)
        }
    }

    /**
     * The result arrives later through onPurchasesUpdated. The observer clears itself before
     * resuming, so a second notification cannot resume the continuation again.
     */
    suspend fun launchPurchaseFlowAndAwait(subscriptionDetails: SubscriptionDetails): List<Purchase> =
        suspendCancellableCoroutine { continuation ->
            val observer = Observer<PurchaseState.PurchaseResult> { result ->
                eventBus.clearObserver()
                if (result.responseCode == BillingClient.BillingResponseCode.OK && result.purchases != null) {
                    continuation.resume(result.purchases)
                } else {
                    continuation.resumeWithException(createBillingException(result.responseCode))
                }
            }

            eventBus.setObserver(observer)
            continuation.invokeOnCancellation { eventBus.clearObserver() }

            CoroutineScope(coroutineProvider.mainDispatcher()).launch {
                BillingRetry.connectAndRun(billingClient, this@BillingManager) {
                    val currentTime = System.currentTimeMillis()
                    // Launches only when connected and more than 1000 ms after the previous
                    // launch. Otherwise the caller gets ServiceUnavailableError at once.
                    if (billingClient.isReady && currentTime - lastConnectTime > 1.seconds.inWholeMilliseconds) {
                        lastConnectTime = currentTime
                        val activity = (context.applicationContext as? ExpApplication)?.mainActivity
                        if (activity != null) {
                            launchPurchaseFlow(activity, subscriptionDetails)
                        } else {
                            eventBus.clearObserver()
                            continuation.resumeWithException(ServiceUnavailableError)
                        }
                    } else {
                        eventBus.clearObserver()
                        continuation.resumeWithException(ServiceUnavailableError)
                    }
                }
            }
        }

    suspend fun replaceSubscription(
        subscriptionDetails: SubscriptionDetails,
        paywallOrderInfo: PaywallOrderInfo
    ): PurchaseState {
        return try {
            // The first active subscription is the one replaced. Its token becomes the old token
            // in the update params.
            val purchaseToken =
                querySubscriptions().firstOrNull()?.first?.purchaseToken
                    ?: return PurchaseState.PurchaseError(Throwable("purchaseToken not exists"))
            // The old purchase token travels on the details object into the backend post.
            subscriptionDetails.label = purchaseToken
            val productDetails = subscriptionDetails.productDetails
                ?: return PurchaseState.PurchaseError(Throwable("productDetails not exists"))
            val offerToken = subscriptionDetails.offerToken
                ?: return PurchaseState.PurchaseError(Throwable("offerToken not exists"))
            val mainActivity =
                (context.applicationContext as? ExpApplication)?.mainActivity
                    ?: return PurchaseState.PurchaseError(Throwable("mainActivity not exists"))

            val flowParams =
                buildFlowParams(productDetails, offerToken, purchaseToken)
            val purchases = launchBillingFlow(mainActivity, flowParams)

            // Unlike processPurchases, each purchase is acknowledged and then posted before moving
            // to the next.
            purchases.forEach { purchase ->
                acknowledgePurchase(purchase)
                postPurchaseToBackend(
                    purchase,
                    subscriptionDetails,
                    paywallOrderInfo
                )
            }

            PurchaseState.PurchaseSuccess(subscriptionDetails to paywallOrderInfo, purchases)
        } catch (e: Exception) {
            PurchaseState.PurchaseError(e)
        }
    }

    suspend fun launchBillingFlow(
        activity: Activity,
        flowParams: BillingFlowParams
    ): List<Purchase> {
        return suspendCancellableCoroutine { continuation ->
            val observer = Observer<PurchaseState.PurchaseResult> { result ->
                eventBus.clearObserver()
                if (result.responseCode == BillingClient.BillingResponseCode.OK && result.purchases != null) {
                    continuation.resume(result.purchases)
                } else {
                    continuation.resumeWithException(createBillingException(result.responseCode))
                }
            }

            eventBus.setObserver(observer)
            continuation.invokeOnCancellation { eventBus.clearObserver() }

            CoroutineScope(coroutineProvider.mainDispatcher()).launch {
                // At most one billing flow launch per second
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastConnectTime > 1.seconds.inWholeMilliseconds) {
                    billingClient.launchBillingFlow(activity, flowParams)
                    lastConnectTime = currentTime
                } else {
                    eventBus.clearObserver()
                    continuation.resumeWithException(ServiceUnavailableError)
                }
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (Log2.logTree.treeCount() > 0) {
            Log2.logTree.log(null, "onBillingSetupFinished: ${billingResult.responseCode}")
        }
        // Only a successful setup restores the full backoff budget; failed setups keep the current
        // count.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
            BillingRetry.resetRetryCount()
    }

    /**
     * Each disconnect uses up one backoff attempt. Once the budget is spent, no reconnect is
     * scheduled until the count is reset.
     */
    override fun onBillingServiceDisconnected() {
        CoroutineScope(coroutineProvider.mainDispatcher()).launch {
            BillingRetry.retryWithBackoff {
                if (!billingClient.isReady) {
                    if (Log2.logTree.treeCount() > 0) {
                        Log2.logTree.log(null, "BillingClient: Start connection...")
                    }
                    billingClient.startConnection(this@BillingManager)
                }
            }
        }
    }

    override fun onPurchasesUpdated(
        updatedBillingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // An already-owned result carries no purchases. Re-querying subscriptions lets the waiting
        // caller receive the owned purchase with the query's response code instead.
        if (updatedBillingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
            && purchases.isNullOrEmpty()
        ) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build(),
            ) { queryResult, queryPurchases ->
                eventBus.notifyObserver(
                    PurchaseState.PurchaseResult(
                        queryResult.responseCode,
                        queryPurchases
                    )
                )
            }
        } else {
            eventBus.notifyObserver(
                PurchaseState.PurchaseResult(
                    updatedBillingResult.responseCode,
                    purchases
                )
            )
        }
    }

    fun buildBillingClient(): BillingClient = clientFactory(context, this)

    object BillingRetry {
        // Starting at 1 makes the delays 1000, 2000, 4000 and 8000 ms for counts 1 to 4. At count
        // 5 the action is no longer run.
        private val retryCount = AtomicInteger(1)

        // Waits 500 ms * 2^attempt before each retry, for at most 5 attempts
        suspend fun retryWithBackoff(action: () -> Unit) {
            val retries = retryCount.getAndIncrement()
            if (retries < 5) {
                val delayTime = (500L * (2.0.pow(retries.toDouble()))).toLong()
                delay(delayTime)
                action.invoke()
            }
        }

        // Waits a fixed 2000 ms rather than waiting for onBillingSetupFinished, so callers must
        // check isReady afterwards.
        suspend fun startConnectionDelayed(
            client: BillingClient,
            listener: BillingClientStateListener
        ) {
            if (!client.isReady) {
                client.startConnection(listener)
                delay(2000L)
            }
        }

        fun resetRetryCount() {
            retryCount.set(1)
        }

        suspend fun connectAndRun(
            client: BillingClient,
            listener: BillingClientStateListener,
            action: () -> Unit
        ) {
            startConnectionDelayed(client, listener)
            action()
        }
    }

    data class QueryProductDetailsResponse(
        val responseCode: Int,
        val productDetailsList: List<ProductDetails>
    )

    /**
     * Both disconnected and unavailable become ServiceUnavailableError. Any code not listed,
     * including OK, becomes BillingError.
     */
    private fun createBillingException(code: Int): Exception = when (code) {
        BillingResponseCode.SERVICE_DISCONNECTED,
        BillingResponseCode.SERVICE_UNAVAILABLE -> ServiceUnavailableError

        BillingResponseCode.USER_CANCELED -> UserCancelledError
        else -> BillingError
    }

    /**
     * This is a case-insensitive prefix match on the environment's package. An environment name
     * that is a prefix of another also matches the longer one's ids, e.g. "dev" matches
     * "...devtest.monthly".
     */
    fun filterProductIdsByPackage(productDetailIdList: List<String>): List<String> {
        val packageName = "se.brinevo.launcher.${appEnvironment.environmentName()}"
        return productDetailIdList.filter { productId ->
            productId.startsWith(packageName, ignoreCase = true)
        }
    }

    private fun buildQueryProductDetailsParams(productIds: List<String>): QueryProductDetailsParams {
        val productDetailsList = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        return QueryProductDetailsParams.newBuilder().setProductList(productDetailsList).build()
    }

    private suspend fun acknowledgePurchase(purchase: Purchase) {
        // Pending and already acknowledged purchases are skipped.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            withContext(coroutineProvider.ioDispatcher()) {
                // The callback only logs. This function returns without waiting for the
                // acknowledgement result, and a failed acknowledgement raises nothing.
                billingClient.acknowledgePurchase(params) { billingResult ->
                    if (Log2.logTree.treeCount() > 0) {
                        Log2.logTree.log(
                            null,
                            "Billing response code: ${billingResult.responseCode} debug message: ${billingResult.debugMessage}"
                        )
                    }
                }
            }
        }
    }

    fun buildFlowParams(
        productDetails: ProductDetails,
        offerToken: String,
        oldToken: String
    ): BillingFlowParams {
        // CHARGE_FULL_PRICE is the replacement mode applied when the subscription identified by
        // oldToken is replaced.
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
            .setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldToken)
                    .setSubscriptionReplacementMode(
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE
                    )
                    .build()
            )
            .build()
    }

    private suspend fun postPurchaseToBackend(
        purchase: Purchase,
        subscriptionDetails: SubscriptionDetails,
        paywallOrderInfo: PaywallOrderInfo?
    ) {
        // Purchases without an order id are skipped silently, with nothing sent and no
        // entitlements saved.
        val orderId = purchase.orderId ?: return
        try {
            val response = withContext(CoroutineScope(coroutineProvider.ioDispatcher()).coroutineContext) {
                if (Log2.logTree.treeCount() > 0) {
                    Log2.logTree.log(
                        null,
                        "PostPurchasesToBackend: purchase = $purchase, subscriptionDetails = $subscriptionDetails, paywallOrderInfo = $paywallOrderInfo"
                    )
                }
                deviceApi.submitPurchaseOrder(
                    orderId,
                    purchase,
                    subscriptionDetails,
                    paywallOrderInfo
                )
            }
            // Entitlements are stored only after the backend accepted the order.
            entitlementProvider.saveResponse(response.userEntitlements)
        } catch (exception: Exception) {
            // Every failure is reported before being mapped. HTTP 409 becomes AlreadyOwnedError,
            // 401 LoginRequiredException, and anything else is wrapped in BillingRequestException.
            ErrorReporter.report(exception)
            if (exception is HttpException && exception.code() == 409) {
                throw AlreadyOwnedError
            }
            // Still unauthorized after the token refresh: the purchase needs a (new) login.
            if (exception is HttpException && exception.code() == 401) {
                throw LoginRequiredException()
            }
            throw BillingRequestException(exception)
        }
    }
}

/** The real client, talking to the Play Store app. */
fun playBillingClient(context: Context, listener: PurchasesUpdatedListener): BillingClient =
    BillingClient.newBuilder(context)
        .setListener(listener)
        .enablePendingPurchases()
        .build()
