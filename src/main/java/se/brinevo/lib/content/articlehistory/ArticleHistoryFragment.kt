/*
 * Shows the reading-history screen as Compose content inside a view binding, using the stored
 * "article_history_active" flag to choose between a switch that turns history on and a paged list
 * of saved articles. onCreateView inflates the themed binding, onViewCreated applies any colour
 * stored earlier and calls initContent, and unhiding the fragment rebuilds the content. List
 * callbacks route to opening, sharing or deleting an item. Deletes run on a background dispatcher
 * and then post a toast on the main one. Page-view tracking starts on resume or unhide and ends on
 * pause or hide.
 */
package se.brinevo.lib.content.articlehistory

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.remember
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.compose.collectAsLazyPagingItems
import ui.appbar.ApplicationConfig
import app.ui.binding.ArticleHistoryBinding
import app.bridge.NavigationEvents
import app.consent.CmpManager
import app.core.AppTheme
import app.core.BaseContentFragment
import app.core.FeatureFlags
import app.history.ArticleHistoryContent
import app.history.ArticleHistoryItem
import app.history.HistorySwitch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import article.ArticleDebugSession
import article.ArticleViewFactory
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.launcher.R
import se.brinevo.lib.tracking.TrackingManager
import app.util.DeviceInfo
import app.article2.VideoSources

class ArticleHistoryFragment : BaseContentFragment() {

    /**
     * Backing field for binding; it stays null until onCreateView assigns it.
     */
    private var _binding: ArticleHistoryBinding? = null

    /**
     * Throws NullPointerException if read before onCreateView, and setStatusBarColor relies on
     * that to detect a missing view.
     */
    private val binding: ArticleHistoryBinding get() = _binding!!

    private val vpDependency: DeviceInfo by inject()
    private val preferences: SharedPreferences by inject()
    private val cmpManager: CmpManager by inject()
    /**
     * The tracking manager is built with cmpManager passed as a Koin parameter, so cmpManager is
     * resolved first.
     */
    private val trackingManager: TrackingManager by inject { parametersOf(cmpManager) }

    private val expConfig: ExpConfig by inject()
    private val appEnvironment: AppEnvironment by inject()
    private val featureFlags: FeatureFlags by inject()

    private val dispatcherProvider: DispatcherProvider by inject()

    /**
     * Applies this screen's page theme from expConfig.pageThemes, then returns a session whose app
     * bar shows the article_history title with an Up icon.
     */
    override fun createDebugSession(): ArticleDebugSession {

        val pageThemes = expConfig.pageThemes
        ArticleViewFactory.applyPageTheme(
            context,
            url,
            pageThemes
        )

        val appBarConfig = ApplicationConfig.create(R.string.article_history, ApplicationConfig.NavigationIcon.Up)

        return ArticleDebugSession(appBarConfig)
    }

    /**
     * The same url keys both the theme lookup in createDebugSession and the themed inflater, so
     * both resolve the same page theme.
     */
    override val url: String get() = Identifier.ARTICLE_HISTORY.parameterName

    /**
     * A single fixed value shared by startViewTracking and endViewTracking, so the paired start
     * and end events carry identical data.
     */
    private val trackingInfo = StandardTrackingInfo(
        contentId = "article history",
        pageName = "article history",
        isPremium = false,
        contentType = "article list",
        pageLevels = listOf("account", "article history"),
        sectionTree = listOf("Account", "Article history"),
        linkUrl = "https://www.nyhetsappen.example/app-screen/account/article-history",
        brand = "nyhetsappen"
    )

    /**
     * Callbacks are stored as fields, so every run of initContent hands Compose the same lambda
     * instances.
     */
    private val onItemClick: (ArticleHistoryItem) -> Unit = { card ->
        openArticle(card)
    }

    private val onHistorySwitch: (Boolean) -> Unit = { onHistorySwitchChanged(it) }

    private val onShare: (ArticleHistoryItem) -> Unit = { card ->
        shareArticle(card)
    }

    private val onDeleteOne: (ArticleHistoryItem) -> Unit = { card ->
        confirmDeleteOne(card)
    }

    private val onDeleteAll: () -> Unit = {
        confirmDeleteAll()
    }

    override fun setStatusBarColor(color: Int) {
        // The binding throws until onCreateView has run, so a colour set before the view exists is
        // kept in savedColor instead and applied in onViewCreated.
        try {
            binding.tabBorder.setBackgroundColor(color)
        } catch (e: Exception) {
            savedColor = color
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate with the page-themed inflater for this screen's url.
        _binding = ArticleHistoryBinding.inflate(
            ArticleViewFactory.themedInflater(context, inflater, url),
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies a colour that setStatusBarColor stored while the binding did not exist yet.
        savedColor?.let { binding.tabBorder.setBackgroundColor(it) }

        initContent()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // initContent runs again on unhide, so the preference is read afresh and the Compose
        // content is replaced.
        if (!hidden) {
            initContent()
            startViewTracking()
        } else {
            endViewTracking()
        }
    }

    override fun onPause() {
        super.onPause()
        // The isVisible check skips hidden fragments, whose tracking onHiddenChanged has already
        // ended, so the end event is not sent twice.
        if (isVisible) {
            endViewTracking()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isVisible) {
            startViewTracking()
        }
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    private fun initContent() {
        // The flag is captured when setContent is called, so a later preference change only shows
        // after initContent runs again, as it does on unhide.
        val isEnabled = preferences.getBoolean("article_history_active", false)

        binding.articleHistoryRoot.setContent {
            val activity = requireActivity()

            // The theme receives the width size class of the host activity's window.
            AppTheme(calculateWindowSizeClass(activity).widthSizeClass) {
                if (!isEnabled) {
                    HistorySwitch(onHistorySwitch)
                } else {
                    // Pages the stored history from the database, 15 items per page.
                    val history = remember { Pager(PagingConfig(pageSize = 15), 1) {
                        ArticleHistoryDatabase.getInstance()
                            .historyDao()
                            .pagingSource()
                    }.flow }.collectAsLazyPagingItems()

                    ArticleHistoryContent(
                        articleHistoryList = history,
                        npPremium = appEnvironment.isVpEnabled,
                        onClick = onItemClick,
                        deleteAllArticleHistory = onDeleteAll,
                        deleteOneArticleHistory = onDeleteOne,
                        shareArticleHistoryItem = onShare,
                    )
                }
            }

        }
    }

    private fun onHistorySwitchChanged(isEnabled: Boolean) {
        // Writes the same key that initContent reads; apply() commits asynchronously.
        preferences.edit().putBoolean("article_history_active", isEnabled).apply()
        // The label carries the new state, for example "app_setting_article_history|true".
        trackingManager.broadcastLabel("app_setting_article_history|$isEnabled")

        if (isEnabled) {
            // Only turning history on shows a toast; turning it off is silent.
            showToast("Läshistorik kommer nu att sparas")
        }
    }

    private fun openArticle(card: ArticleHistoryItem) {
        // A video item passes its contentUrl for all three video arguments, while any other item
        // is wrapped as a standard article link.
        val event = if (card.isVideo) {
            NavigationEvents.VideoRequest(card.contentUrl, card.contentUrl, VideoSources.WebTvVideoSource(card.contentUrl))
        } else {
            val link = StandardLink(Link.Type.STANDARD_ARTICLE, card.contentUrl)
            NavigationEvents.ArticleLink(link)
        }

        trackingManager.broadcastLabel("app_article_history|view")
        // The tracking label is sent before navigation, so it is recorded even when
        // activityNavigator is null and nothing opens.
        activityNavigator?.handleRequest(event)
    }

    private fun shareArticle(card: ArticleHistoryItem) {
        activityNavigator?.handleRequest(
            NavigationEvents.ShareRequest(
                "Nyhetsappen Artikel",
                card.contentUrl,
                NavigationEvents.ShareRequest.Kind.INTENT
            )
        )

        // Here the label is sent after the share request is handed over, and it is sent even when
        // activityNavigator is null.
        trackingManager.broadcastLabel("app_article_history|share")
    }

    private fun confirmDeleteOne(item: ArticleHistoryItem) {
        // With no context (the fragment is detached), no dialog appears and nothing is deleted.
        context?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.article_history_delete_one_confirmation_title)
                .setNegativeButton(R.string.article_history_delete_confirmation_negative) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .setPositiveButton(R.string.article_history_delete_one_confirmation_positive) { _, _ ->
                    dispatcherProvider.launchBackground {
                        // The delete and its tracking run on the background dispatcher, and the
                        // toast is switched back to the main dispatcher through launchMain.
                        val database = ArticleHistoryDatabase.getInstance()
                        database.historyDao().deleteOne(item)

                        trackingManager.broadcastLabel("app_article_history|deleteOne")
                        dispatcherProvider.launchMain {
                            showToast("Artikel borttagen")
                        }
                    }
                }.show()
        }
    }

    /**
     * Mirrors confirmDeleteOne, but clears every stored history row instead of a single item.
     */
    private fun confirmDeleteAll() {
        context?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.article_history_delete_all_confirmation_title)
                .setNegativeButton(R.string.article_history_delete_confirmation_negative) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .setPositiveButton(R.string.article_history_delete_all_confirmation_positive) { _, _ ->
                    dispatcherProvider.launchBackground {
                        val database = ArticleHistoryDatabase.getInstance()
                        // Removes all rows, and the paged list picks up the change only if the
                        // DAO's paging source is invalidated.
                        database.historyDao().deleteAll()

                        trackingManager.broadcastLabel("app_article_history|deleteAll")
                        dispatcherProvider.launchMain {
                            // The toast must run on the main dispatcher, which is why it is
                            // wrapped in launchMain.
                            showToast("Historiken rensad")
                        }
                    }
                }.show()
        }
    }

    private fun startViewTracking() {
        // Sends the page view and broadcasts the same info before marking the view start.
        trackingManager.trackPageView(trackingInfo)
        trackingManager.broadcastTrackingInfo(trackingInfo)
        trackingManager.markViewStart()
    }

    private fun endViewTracking() {
        // Listeners are flushed before the view end is recorded with the same trackingInfo.
        trackingManager.flushListeners()
        trackingManager.trackViewEnd(trackingInfo)
    }
}
