package app.paywall

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.PremiumTracker
import app.article.ItemMapper
import app.article2.ContentRepository
import app.auth.AuthFlow
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import app.core.PageThemeResolver
import app.core.PaywallHost
import app.di2.ContentBinding
import app.environment.DispatcherProvider
import app.feed.CarouselItem
import app.viewmodel.BaseViewModel
import billing2.BillingManager
import billing2.PurchaseState
import billing2.SubscriptionDetails
import billing2.UserCancelledError
import entitlement.EntitlementStore
import kotlinx.coroutines.CoroutineExceptionHandler
import logging.Log2
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.lib.tracking.TrackingManager

/**
 * The native paywall sheet's model: loads the paywall of a page, maps it to feed items, and hosts
 * the purchase flows started from it ([PaywallHost]). A purchase that waits for a login resumes
 * once the user has logged in.
 */
class PaywallViewModel(
    private val contentBinding: ContentBinding,
    private val contentRepository: ContentRepository,
    private val pageThemeResolver: PageThemeResolver,
    private val itemMapper: ItemMapper,
    private val expConfig: ExpConfig,
    private val billingManager: BillingManager,
    private val paywallController: PaywallController,
    private val premiumTracker: PremiumTracker,
    private val entitlementStore: EntitlementStore,
    private val dispatcherProvider: DispatcherProvider,
    private val trackingManager: TrackingManager,
    private val authFlow: AuthFlow,
    enableMetrics: Boolean,
) : BaseViewModel(enableMetrics), PaywallHost {

    sealed class PurchaseAction {
        data class Items(val items: List<CarouselItem>) : PurchaseAction()
    }

    private val mutableState = MutableLiveData<PurchaseAction>()
    val state: LiveData<PurchaseAction> = mutableState

    private val mutablePurchaseErrors = MutableLiveData<Exception>()
    /** Failures the sheet shows itself: a paywall that could not load, or a cancelled purchase. */
    val purchaseErrors: LiveData<Exception> = mutablePurchaseErrors

    private val mutablePurchaseSuccess = MutableLiveData<Boolean>()
    val purchaseSuccess: LiveData<Boolean> = mutablePurchaseSuccess

    override val purchaseResult = MutableLiveData<PurchaseState>()
    override val loading = MutableLiveData<Boolean>()
    override var pendingRequest: PaywallHost.SubscriptionProps? = null

    override val tracker: TrackingManager get() = trackingManager
    override val repository: BillingManager get() = billingManager
    override val purchaseManager: PaywallController get() = paywallController
    override val purchaseConfig: PremiumTracker get() = premiumTracker
    override val userState: EntitlementStore get() = entitlementStore
    override val scope: DispatcherProvider get() = dispatcherProvider

    private var handler: WebRequestHandler? = null
    override val navigator: WebRequestHandler?
        get() = handler

    /** After a successful purchase the sheet closes and the page behind it reloads. */
    override val loadingState: () -> Unit = {
        mutablePurchaseSuccess.postValue(true)
        paywallController.sheetListener?.onLoad()
    }

    private var url: String = contentBinding.url
    private var orientation: Int? = null
    private var initialized = false

    /** The settings of the loaded paywall (tracking info for the purchase events). */
    val standardSettings: StandardSettings?
        get() = paywallController.paywall?.standardSettings

    private val errorHandler = CoroutineExceptionHandler { _, throwable ->
        if (Log2.treeCount() > 0) Log2.log(throwable, "Paywall failed to load")
        loading.postValue(false)
        mutablePurchaseErrors.postValue(throwable as? Exception ?: Exception(throwable))
    }

    fun attach(handler: WebRequestHandler?) {
        this.handler = handler
    }

    fun initialize(url: String) {
        this.url = url
        if (initialized) return
        initialized = true
        authFlow.addListener(this)
    }

    /**
     * Loads the paywall of the page at [url]; the query parameter "variant" picks the paywall.
     * Runs off the main thread, since mapping looks the products up in Play Billing.
     */
    fun loadUrl(url: String) {
        this.url = url
        val variant = Uri.parse(url).getQueryParameter(VARIANT).orEmpty()
        dispatcherProvider.launch(errorHandler + dispatcherProvider.io()) {
            val response = contentRepository.fetchPaywallWithRetry(url, variant)
            val paywall = response.body()
            if (!response.isSuccessful || paywall == null) {
                throw retrofit2.HttpException(response)
            }
            paywallController.paywall = paywall
            postItems()
        }
    }

    private fun postItems() {
        val paywall = paywallController.paywall ?: return
        val settings = paywall.standardSettings ?: return
        val items = itemMapper.mapItems(
            paywall.items,
            settings,
            paywall.linkUrl ?: url,
            "",
            styleId = orientation ?: -1,
            isBottomSheet = true
        )
        mutableState.postValue(PurchaseAction.Items(items))
    }

    /** A rotation lays the products out again. */
    fun setOrientation(orientation: Int) {
        this.orientation = orientation
        dispatcherProvider.launch(errorHandler + dispatcherProvider.io()) { postItems() }
    }

    fun onHiddenChanged(hidden: Boolean) {
        setHidden(hidden)
    }

    /** The user closed the sheet: a waiting purchase is dropped. */
    override fun onDismiss() {
        pendingRequest = null
        paywallController.sheetListener?.onDismiss()
    }

    fun sendMeasurement(body: PaywallMeasurementProtocol, subscriptions: List<SubscriptionDetails>) {
        trackingManager.trackSubscriptions(body, subscriptions)
    }

    /** A native action from the paywall (e.g. log in) goes to the request handler. */
    fun handleAction(request: NavigationEvents.NativeActionRequest) {
        paywallController.sheetListener?.onPaywallAction(request.action.toString())
        navigate(request)
    }

    fun openArticleLink(link: NavigationEvents.ArticleLink) {
        navigate(link)
    }

    override fun navigate(request: NavigationEvents) {
        navigator?.handleRequest(request)
    }

    override fun handlePurchase(activity: android.app.Activity, event: PurchaseState) {
        if (event is PurchaseState.PurchaseError && event.error === UserCancelledError) {
            mutablePurchaseErrors.postValue(UserCancelledError)
        }
        super.handlePurchase(activity, event)
    }

    /** After a login, the purchase that asked for it goes on (unless the user already subscribes). */
    override fun onLoggedIn() {
        PaywallHost.Actions.onRefresh(this, entitlementStore.isSubscriber())
    }

    override fun onCleared() {
        authFlow.removeListener(this)
        handler = null
        super.onCleared()
    }

    private companion object {
        const val VARIANT = "variant"
    }
}
