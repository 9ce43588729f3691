/*
 * Loads a web TV article for the bound content URL and drives the screen through UiState. A
 * successful load stores the article, sends page tracking, writes a history entry and publishes
 * the tracking info. A failed load either shows a premium paywall or dismisses the screen. Pause
 * and resume then end and restart view tracking for the loaded article. The view model registers
 * itself as the paywall sheet listener on creation and unregisters when cleared.
 */
package app.kraken.ui

import app.history.ArticleHistoryItem
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.settings.WebTvTrackingInfo
import se.brinevo.lib.content.articlehistory.ArticleHistoryDatabase
import se.brinevo.lib.tracking.TrackingManager
import app.article2.VideoSources
import app.article2.ContentRepository
import app.di2.ContentBinding
import app.paywall.PaywallController
import app.paywall.PaywallSheetListener
import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.environment.DispatcherProvider
import app.viewmodel.BaseViewModel
import logging.Log2 as Log

class WebTvViewModel(
        private val contentUrl: ContentBinding,
        private val trackerManager: TrackingManager,
        private val deviceApi: ContentRepository,
        private val paywallManager: PaywallController,
        private val coroutinesProvider: DispatcherProvider,
        shouldTrack: Boolean
) : BaseViewModel(shouldTrack), PaywallSheetListener {

    /**
     * Dismissed comes from onDismiss or any non-paywall error. PremiumVideoPaywall carries the
     * paywall's link, which is null when the exception returns no paywall.
     */
    sealed class UiState {
        object Loading : UiState()
        object Dismissed : UiState()
        data class PremiumVideoPaywall(val linkUrl: String?) : UiState()
    }

    val uiState = MutableLiveData<UiState>()
    /**
     * Receives a value only after a successful load, never on the error paths.
     */
    val trackingInfoState = MutableLiveData<WebTvTrackingInfo>()

    init {
        // This registration lasts until onCleared calls clearSheetListener.
        paywallManager.setSheetListener(this)
    }

    override fun onLoad() {
        loadArticle()
        uiState.value = UiState.Loading
    }

    override fun onCleared() {
        paywallManager.clearSheetListener()
        trackerManager.flushListeners()
        super.onCleared()
    }

    override fun onDismiss() {
        super<BaseViewModel>.onDismiss()
        uiState.value = UiState.Dismissed
    }

    /**
     * Null until a successful load. onPause then passes null tracking info, and onResume uses the
     * null check to tell whether loading has finished.
     */
    var article: WebTvArticle? = null
        private set
    /**
     * Stays false until the first resume. Resumes before the load completes also set it, so the
     * load itself counts as the tracking for that resume.
     */
    private var hasResumed = false

    private val onArticleLoaded: (WebTvArticle) -> Unit = { webTvArticle ->
        onArticleReceived(webTvArticle)
    }

    val onError: (Throwable) -> Unit = { throwable ->
        handleError(throwable)
    }

    /**
     * Routes exceptions thrown inside loadArticle's coroutine, such as PaywallItemException, into
     * onError. Thrown failures and unsuccessful responses therefore both end in handleError.
     */
    private class ErrorHandler(private val viewModel: WebTvViewModel) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            viewModel.onError.invoke(exception)
        }
    }

    fun loadArticle() {
        val handler = ErrorHandler(this)
        coroutinesProvider.launch(handler) {
            val webvideoResponse = deviceApi.fetchArticleForLink(VideoSources.WebTvVideoSource(contentUrl.url))
            // With a safe cast, a body of another type becomes null and takes the error branch
            // even when the response is successful.
            val webTvArticle = webvideoResponse.body() as? WebTvArticle
            if (webvideoResponse.isSuccessful && webTvArticle != null){
                onArticleLoaded.invoke(webTvArticle)
            }else{
                // the error body is only read when a logger is installed
                if (Log.loggerCount() > 0) {
                    Log.d(null, "downloadStream "+webvideoResponse.errorBody()?.string())
                }
                onError.invoke( Exception("Failed to load webtv article"))
            }
        }
    }

    private fun handleError(t: Throwable) {
        // The paywall is handed to the controller before the state changes, so it is already set
        // when observers react to PremiumVideoPaywall.
        if (t is ContentRepository.PaywallItemException) {
            val paywall = t.getPaywall()
            paywallManager.paywall = paywall
            uiState.value = UiState.PremiumVideoPaywall(paywall?.linkUrl)
        } else {
            uiState.value = UiState.Dismissed
        }
    }

    private fun onArticleReceived(webTvArticle: WebTvArticle) {
        article = webTvArticle
        // Tracking is sent before trackingInfoState is published, so observers see the info only
        // after the page view has been tracked.
        sendTrackingInfo(webTvArticle)
        trackArticleView(webTvArticle)
        trackingInfoState.value = webTvArticle.settings.trackingInfo
    }

    private fun trackArticleView(article: WebTvArticle) {
        val info = article.settings.trackingInfo

        val webTvHistoryItem = ArticleHistoryItem(
                contentId = info.contentId,
                title = article.headline,
                subtitle = article.subHeadline,
                timestamp = System.currentTimeMillis(),
                image = info.socialMediaImage,
                contentUrl = article.linkUrl,
                isPremium = info.isPremium ?: false,
                isVideo = true,
                videoDuration = article.durationFormatted)

        // The history insert runs in a background coroutine rather than on the calling thread.
        coroutinesProvider.launchBackground {
            ArticleHistoryDatabase.getInstance().historyDao().insert(webTvHistoryItem)
        }
    }

    private fun sendTrackingInfo(article: WebTvArticle) {
        trackerManager.trackPageView(article.settings.trackingInfo)
        trackerManager.broadcastTrackingInfo(article.settings.trackingInfo)
        // The view start set here is closed by trackViewEnd in onPause.
        trackerManager.markViewStart()
    }

    override fun onPause() {
        super.onPause()
        trackerManager.trackViewEnd(article?.settings?.trackingInfo)
    }

    override fun onResume() {
        super.onResume()
        // the first resume after loading is skipped, tracking was already sent on load
        if (article == null) hasResumed = true
        // Resume before load: hasResumed becomes true, the load sends tracking, and every later
        // resume sends again. First resume after load: it only sets the flag, and later resumes
        // send.
        article?.let {
            if (hasResumed) {
                sendTrackingInfo(it)
            } else {
                hasResumed = true
            }
        }
    }

    override fun onPaywallAction(action: String?) {
        super.onPaywallAction(action)
    }

}
