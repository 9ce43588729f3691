package app.paywall

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import article.ArticleDebugSession
import article.ArticleViewFactory
import app.core.ArticleActions
import app.core.BaseBottomSheetDialog
import app.core.FeatureFlags
import app.core.PaywallHost
import app.di2.ContentBinding
import app.feed.CarouselHost
import app.feed.ContentAdapter
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.setChildClickListeners
import app.extensions.setGone
import app.extensions.setSpanClickListener
import app.extensions.setViewClickListeners
import app.feed.item.NativeVideoViewHolderItem
import app.tracking.ImpressionTracker
import app.ui.binding.PaywallBinding2
import app.ui.extensions.getArticleLink
import app.ui.extensions.isCompactWidth
import ui.holders.PayWallViewHolder
import app.util.DeviceInfo
import app.util.SpanCallback
import app.viewholder.items.DfpAdViewHolderItem
import app.viewholder.items.HtmlWidgetViewHolderItem
import app.webview.WebViewManager
import ads.banner.DfpAdManager
import billing2.PurchaseState
import billing2.SubscriptionDetails
import billing2.UserCancelledError
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.paywall.PaywallJs
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.ExpLinearLayoutManager
import textspan.LinkSpan
import unnamed.loadSvgAsset

class PaywallBottomSheet : BaseBottomSheetDialog(), ArticleActions, CarouselHost {

    /**
     * Empty string when no "url" argument was passed, so the view model and the view factory
     * always get a non-null value.
     */
    override val url: String
        get() = arguments?.getString("url").orEmpty()

    private val adapter = ContentAdapter(this)

    private var _binding: PaywallBinding2? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    val binding: PaywallBinding2
        get() = _binding!!
    val viewModel: WebRequestHandler by inject()
    private val repository: FeatureFlags by inject()
    private val sessionStore: DeviceInfo by inject()
    private val config: ExpConfig by inject()
    override val playerController: WebViewManager by inject()
    private val productRepository: DfpAdManager by inject()
    private var analyticsTracker: ImpressionTracker? = null

    // Set when the sheet closes itself, so onDismiss does not report it as a user dismissal
    private var dismissedByAction: Boolean = false

    /**
     * Kept in a field so getContentShowingCheck always returns the same lambda instance.
     */
    private val contentShowingCheck: () -> Unit = { dismissAfterPurchase() }

    val paywallViewModel: PaywallViewModel by viewModel {
        // isHidden is read once, when the view model is first created. Later changes arrive
        // through onHiddenChanged.
        parametersOf(getContentBinding(), isHidden)
    }

    override fun getTheme(): Int = R.style.BottomSheetPaywallTheme

    private var orientation = Configuration.ORIENTATION_UNDEFINED

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The view model is told only when the orientation really changes. Padding is still
        // reapplied on every configuration change, because compact width can change without a
        // rotation.
        if (orientation != newConfig.orientation) {
            paywallViewModel.setOrientation(newConfig.orientation)
        }
        orientation = newConfig.orientation
        applyPaddingAndCloseIcon()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is registered as a lifecycle observer and attached to the request handler
        // before the url is initialized and loaded.
        lifecycle.addObserver(paywallViewModel)
        paywallViewModel.attach(viewModel)
        paywallViewModel.initialize(url)
        paywallViewModel.loadUrl(url)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PaywallBinding2.inflate(
            ArticleViewFactory.createView(context, inflater, url),
            container,
            false
        )
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached here so the view model drops its reference to the handler when the sheet is
        // destroyed.
        paywallViewModel.attach(null)
        playerController.destroyAll()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only a close the sheet did not start itself is reported to the view model as a
        // dismissal.
        if (!dismissedByAction) paywallViewModel.onDismiss()
        // Reset after every dismiss so a later dismissal made by the user is reported again.
        dismissedByAction = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        paywallViewModel.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        playerController.pauseAllWithLog()
    }

    override fun onResume() {
        super.onResume()
        playerController.resumeAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parent = (view.parent as View)
        // Clears the container background behind the sheet, so only the sheet's own content is
        // drawn.
        parent.setBackgroundColor(Color.TRANSPARENT)
        context?.let { binding.bottomSheetList.setBackgroundColor(it.getCompatColor(R.color.transparent)) }
        bindSubscriptions()
        paywallViewModel.purchaseErrors.observe(viewLifecycleOwner, ::showPurchaseError)
        paywallViewModel.purchaseSuccess.observe(viewLifecycleOwner, ::dismissOnSuccess)
        paywallViewModel.state.observe(viewLifecycleOwner, stateObserver)
        binding.bottomSheetList.adapter = adapter
        binding.bottomSheetList.layoutManager = ExpLinearLayoutManager(context)

        applyPaddingAndCloseIcon()
        bindLoginButton()
        bindTextLinks()
        bindProductList()
        applyPeekOnShow(1.0)
    }

    fun applyPaddingAndCloseIcon() {
        // In dp. A compact width doubles both values: top 16 and end 32, against 8 and 16
        // otherwise.
        val spacing =
            if (context?.let { isCompactWidth(it) } == true) DefaultSpacing * 2 else DefaultSpacing
        val paddingEnd =
            if (context?.let { isCompactWidth(it) } == true) DefaultSpacing * 4 else DefaultSpacing * 2
        // If there is no context, both paddings fall back to 0 px.
        binding.closeButtonContainer.setPadding(0, context?.dpToPx(spacing) ?: 0, context?.dpToPx(paddingEnd) ?: 0, 0)

        binding.closeButton.loadSvgAsset("fullscreen_close", config.assets?.svgs, sessionStore.deviceClass())
        // The whole container takes the click, not only the icon. Calling this again replaces the
        // earlier listener.
        binding.closeButtonContainer.setOnClickListener(::onCloseClicked)
    }

    fun bindProductList() {
        binding.bottomSheetList.setChildClickListeners(R.id.paywall_list_product, ::onProductBound)
    }

    fun bindTextLinks() {
        binding.bottomSheetList.setSpanClickListener(
            R.id.quality_text,
            R.id.premium_text,
            R.id.paywall_text_description,
            R.id.paywall_text_policy,
            R.id.article_paragraph_view,
            R.id.quote_text,

        ) { onLinkSpanClicked(it) }
    }

    fun bindLoginButton() {
        binding.bottomSheetList.setViewClickListeners(R.id.paywall_button_login, ::onLoginButtonClicked)
    }

    override fun showError(messageRes: Int) {
        super<ArticleActions>.showError(messageRes)
    }

    override fun bindSubscriptions() {
        super<ArticleActions>.bindSubscriptions()
    }

    override fun getViewLifecycleOwnerOrNull(): LifecycleOwner = viewLifecycleOwner
    override fun getLoading(): LiveData<Boolean> = paywallViewModel.loading
    override fun getPurchaseResult(): LiveData<PurchaseState> = paywallViewModel.purchaseResult


    override fun mainActivity(): MainActivity = (activity as MainActivity)

    override fun trackPurchaseClick(product: SubscriptionDetails, trackingInfo: StandardTrackingInfo?, paywallJs: PaywallJs) {
        super<ArticleActions>.trackPurchaseClick(product, trackingInfo, paywallJs)
    }

    override fun trackProductClick(itemId: Int, viewHolder: PayWallViewHolder, trackingInfo: StandardTrackingInfo?) {
        super<ArticleActions>.trackProductClick(itemId, viewHolder, trackingInfo)
    }

    override fun reportMeasurement(body: PaywallMeasurementProtocol, subscriptions: List<SubscriptionDetails>) {
        paywallViewModel.sendMeasurement(body, subscriptions)
    }

    private fun onProductBound(viewHolder: RecyclerView.ViewHolder, itemId: Int) {
        // Clicks from any holder that is not a PayWallViewHolder are ignored.
        if (viewHolder is PayWallViewHolder) trackProductClick(itemId, viewHolder, paywallViewModel.standardSettings?.trackingInfo)
    }

    private fun onLoginButtonClicked(viewHolder: RecyclerView.ViewHolder, itemId: Int) {
        if (viewHolder is PayWallViewHolder) {
            when (itemId) {
                // The item id must match the login button id; any other id does nothing.
                R.id.paywall_button_login -> {
                    paywallViewModel.handleAction(NavigationEvents.NativeActionRequest(NativeAction.OPEN_LOGIN))
                }
            }
        }
    }

    private fun onLinkSpanClicked(span: SpanCallback) {
        when (span) {
            is LinkSpan -> {
                // Spans whose url getArticleLink cannot resolve are ignored. Resolved links are
                // always opened as EXTERNAL.
                span.url.getArticleLink("text-link")?.let {
                    val link = StandardLink(Link.Type.EXTERNAL, it.link.linkUrl)
                    paywallViewModel.openArticleLink(NavigationEvents.ArticleLink(link))
                }
            }
        }
    }

    private val stateObserver = Observer<PaywallViewModel.PurchaseAction> { onStateChanged(it) }

    private fun onStateChanged(action: PaywallViewModel.PurchaseAction) =
        when (action) {
            is PaywallViewModel.PurchaseAction.Items -> {
                adapter.setItems(action.items)
                // The whole range is marked as changed after the new items are set. The progress
                // view is hidden only once items have arrived.
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
                binding.progress.setGone()
            }
        }

    private fun showPurchaseError(error: Exception) {
        when (error) {
            // A user cancellation gets a short message; every other error gets the generic
            // purchase error title.
            UserCancelledError -> showError(R.string.purchase_error_message)
            else               -> showError(R.string.purchase_error_dialog_bff_title)
        }
    }

    private fun dismissOnSuccess(success: Boolean) {
        if (success) {
            // Must be set before dismiss() so that onDismiss skips reporting this close.
            dismissedByAction = true
            dismiss()
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun playItem(item: DfpAdViewHolderItem) {
        super<CarouselHost>.playItem(item)
    }

    override fun showInlinePlayer(item: HtmlWidgetViewHolderItem) {
        super<CarouselHost>.showInlinePlayer(item)
    }

    override fun showStream(item: NativeVideoViewHolderItem) {
        super<CarouselHost>.showStream(item)
    }

    /**
     * A new binding is built from the current url on every call.
     */
    fun getContentBinding(): ContentBinding = ContentBinding(url = url)

    override val playbackInfo: ContentBinding
        get() = getContentBinding()

    override fun getContentShowingCheck(): () -> Unit = contentShowingCheck

    private fun dismissAfterPurchase() {
        // Same rule as dismissOnSuccess: the flag is set first, so a close after purchase is not
        // reported as a user dismissal.
        dismissedByAction = true
        dismiss()
    }

    override val videoManager: DfpAdManager
        get() = productRepository
    override fun getPlayerSize(heightDp: Float?): WebViewManager.HtmlWidgetSize = super<CarouselHost>.getPlayerSize(heightDp)

    private var dialogInterface: DialogInterface? = null

    override fun setDialogInterface(dialogInterface: DialogInterface?) {
        this.dialogInterface = dialogInterface
    }

    override fun getDialogInterface(): DialogInterface? = dialogInterface

    override val videoViewFactory: ImpressionTracker?
        get() = analyticsTracker

    /**
     * This sheet never provides a debug session.
     */
    override fun getArticleDebugSession(): ArticleDebugSession? = null

    override fun getPaywallHost(): PaywallHost = paywallViewModel

    override fun onProductSelected(product: SubscriptionDetails?, paywallJs: PaywallJs) {
        // Nothing is tracked when no product was selected.
        product?.let { trackPurchaseClick(it, paywallViewModel.standardSettings?.trackingInfo, paywallJs) }
    }

    companion object {

        /**
         * In dp; converted with dpToPx before use as padding.
         */
        private const val DefaultSpacing = 8
    }
}
