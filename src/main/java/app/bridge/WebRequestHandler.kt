/*
 * Turns navigation events into on-screen results: in-app fragments, bottom sheets, custom tabs,
 * external browsers, intents, sharing, and native actions such as login or fullscreen.
 * handleRequest first copies the request's tracking fields into the shared tracker. It then asks
 * the router for a Route and branches on its type, sending native actions to dispatchAction. All
 * UI work goes through mainActivity, which is looked up from the application on every access, so
 * each step quietly does nothing when no activity is available. goBack tries the attached
 * webView's history before the fragment back stack.
 */
package app.bridge

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.article2.ContentRepository
import app.auth.AuthFlow
import app.consent.CmpManager
import app.devicemessage.DeviceMessageDialog
import app.discover.MenuFragment
import app.extensions.ErrorReporter
import app.extensions.showToast
import app.gallery.GalleryFragment
import app.kraken.ui.KrakenFullscreenFragment
import logging.Log2
import app.onboarding.OnboardingDialogFragment
import app.paywall.PaywallBottomSheet
import app.paywall.PaywallController
import billing2.PurchaseRestorer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.section.WebPageFragment
import app.pushsettings.PushSettingsFragment
import app.ui.extensions.WebFetcher
import app.web.ContentFragment
import app.web.WebDialogFragment
import account.AccountFragment
import ads.banner.DfpBannerAd
import io.DebugMenuFragment
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.model.common.link.InternalWebSettings
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.launcher.R
import se.brinevo.lib.ExpApplication
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.articlehistory.ArticleHistoryFragment
import se.brinevo.lib.content.search.SearchFragment
import se.brinevo.lib.web.ExpWebView
import retrofit2.Response
import se.brinevo.api.gyarados.model.common.link.Link
import tracking.TrackingInfo2

/**
 * Also acts as a WebFetcher by passing URL resolution straight to the content repository.
 */
class WebRequestHandler(
    val context: Context,
    val router: RouteResolver,
    val clipboard: ClipboardManager,
    val trackerHelper: TrackingInfo2,
    val api: ContentRepository,
    val cmpManager: CmpManager,
    val bnAppAuthManager: AuthFlow,
    ) : WebFetcher, KoinComponent {
    /**
     * Injected lazily through Koin, so it is only resolved on first use. Both are needed only by
     * the RESTORE_PURCHASES action.
     */
    private val purchaseRestorer: PurchaseRestorer by inject()
    private val paywallController: PaywallController by inject()

    init {
        // The context must not be an Activity. mainActivity is reached by casting this context to
        // ExpApplication, and an Activity context would never pass that cast.
        if (context is Activity) throw java.lang.RuntimeException("NO, use MainActivity")
    }

    /**
     * Evaluated fresh on each read rather than cached. It is null when the context is not an
     * ExpApplication or when the application currently holds no activity.
     */
    private val mainActivity: MainActivity?
        get() {
            val app = context as? ExpApplication
            return app?.mainActivity
        }

    /**
     * Assigned from outside this class. While it is null, goBack skips the in-page history step
     * and goes straight to the fragment navigator.
     */
    var webView: ExpWebView? = null

    override suspend fun fetch(url: String): Response<Link> {
        return api.resolveUrl(url)
    }

    /**
     * Tracking is recorded before routing, so the tracker holds this request's fields even when
     * the route does nothing. Exactly one branch runs per route. A route type not listed here
     * falls through with no effect.
     */
    fun handleRequest(request: NavigationEvents) {
        trackRequest(request)
        // Only ArticleLink requests carry a source id. For every other request it is null and is
        // passed to the navigator as null.
        val articleSourceId = (request as? NavigationEvents.ArticleLink)?.sourceId
        val route = router.resolve(request)
        when {
            // The action's enum name doubles as the address argument, so for example OPEN_SEARCH
            // opens SearchFragment with address "OPEN_SEARCH".
            route is Route.NativeActionRoute -> dispatchAction(
                route.action,
                route.action.name,
                route.args,
                route.addToBackStack,
                articleSourceId = articleSourceId
            )

            // An empty route is reported to the error reporter but not thrown, so the caller
            // carries on normally.
            route is Route.EmptyRoute -> ErrorReporter.report(java.lang.Exception("Received empty route, ignoring request: $request"))
            route is Route.ContentRoute -> {

                val id = route.url
                val clazz = route.view

                val extras = Bundle().apply {
                    route.internalWebSettings?.let { settings ->
                        val adapter =
                            MoshiJsonParser.moshi.adapter(
                                InternalWebSettings::class.java)

                        // If Moshi fails to serialize the settings, the key is stored with a null
                        // value instead of the exception propagating. The key is absent entirely
                        // when the route has no settings.
                        putString("internalWebSettings", try { adapter.toJson(settings)} catch (e: Exception) { null })
                    }
                    // Built from the request's entry point, origin and push tracking, and
                    // serialized the same way as in the VideoRoute branch.
                    val info = RequestTrackingInfo(request.contentTracking?.entryPoint, request.origin, request.pushTracking)
                    val adapter =
                        MoshiJsonParser.moshi.adapter(RequestTrackingInfo::class.java)
                    putString(
                        "requestTrackingInfo",  try {
                            adapter.toJson(
                                info)
                        } catch (e: Exception) { null }
                    )
                    // Defaults to false for any request that is not an ArticleLink.
                    putBoolean("fromHiddenToolbar", (request as? NavigationEvents.ArticleLink)?.fromHiddenToolbar ?: false)
                }

                mainActivity
                    ?.fragmentNavigator
                    ?.openFragment(clazz, id, extras, sourceId = articleSourceId)
            }
            route is Route.ExternalWebRoute -> {
                mainActivity?.openInCustomTab(
                    Uri.parse(
                        route.address)
                )
            }
            route is Route.ExternalIntentRoute -> mainActivity?.launchIntent(
                IntentFactory.createOpenLinkIntent(
                    context, route.address
                )
            )
            route is Route.EmailIntentRoute -> {
                mainActivity?.launchIntent(IntentFactory.createAddressIntent(route.address))
            }
            route is Route.BrowserWebRoute -> {
                val uri = route.address
                val anotherBrowserIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                val browserActivityInfo =
                    mainActivity?.resolveBrowserActivity()
                anotherBrowserIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
                // When no browser activity is resolved, the package is null and the intent is left
                // open to any handler of ACTION_VIEW.
                anotherBrowserIntent.setPackage(
                    browserActivityInfo?.activityInfo?.packageName
                )
                try {
                    mainActivity?.launchIntent(anotherBrowserIntent)
                    val startPageUrl = mainActivity?.startPageUrl
                    // After handing off to the browser, the start page is opened only when the
                    // activity has no fragments attached and a start page URL exists.
                    if (mainActivity?.supportFragmentManager?.fragments?.isEmpty() == true && startPageUrl != null) {
                        mainActivity?.fragmentNavigator?.openFragment(
                            WebPageFragment::class.java,
                            startPageUrl
                        )
                    }
                } catch (e: ActivityNotFoundException) {
                    // If no activity can handle the browser intent, it falls back to
                    // IntentFactory's open-link intent built with the launcher package string.
                    mainActivity?.launchIntent(
                        IntentFactory.createOpenLinkIntent(
                            context, uri, "se.brinevo.launcher"
                        )
                    )
                }
            }
            route is Route.PodcastRoute -> {
                mainActivity?.fragmentNavigator?.showStickyPod(route.url)
            }
            route is Route.ShareRoute -> shareOrCopy(route)
            route is Route.VideoRoute -> {
                // These flags are written into the route's own args bundle, which is then handed
                // directly to the fullscreen video fragment.
                route.args.putBoolean("isPremium", isPremium(request))
                val info = RequestTrackingInfo(request.contentTracking?.entryPoint, request.origin, request.pushTracking)
                val adapter = MoshiJsonParser.moshi.adapter(RequestTrackingInfo::class.java)
                route.args
                    .putString("requestTrackingInfo", try {adapter.toJson(info)} catch (e: Exception) { null })
                mainActivity?.fragmentNavigator?.showTabFragment(KrakenFullscreenFragment::class.java, route.address, route.args)
            }
        }
    }

    fun dispatchAction(
        action: NativeAction,
        address: String,
        bundle: Bundle?,
        addToBackStack: Boolean,
        articleSourceId: String?,
    ) {
        // Skips building the log message when no logger is registered.
        if (Log2.loggerCount() > 0) {
            Log2.debug(null, "dispatch: $action with $bundle")
        }
        when (action) {
            NativeAction.ENTER_FULLSCREEN -> mainActivity?.enterFullscreen()
            NativeAction.EXIT_FULLSCREEN -> mainActivity?.exitFullscreen()
            NativeAction.OPEN_DEBUG_MENU -> mainActivity?.fragmentNavigator?.showTabFragment(
                DebugMenuFragment::class.java, address, bundle)
            // The QR entry point opens the same debug menu fragment, with the same arguments, as
            // the normal entry point.
            NativeAction.OPEN_DEBUG_MENU_FROM_QR -> mainActivity?.fragmentNavigator?.showTabFragment(
                DebugMenuFragment::class.java, address, bundle)

            NativeAction.OPEN_ARTICLE_HISTORY -> mainActivity?.fragmentNavigator?.openFragment(
                ArticleHistoryFragment::class.java,
                address, bundle, shouldAddToBackStack = addToBackStack, sourceId = articleSourceId)
            NativeAction.OPEN_SEARCH -> mainActivity?.fragmentNavigator?.openFragment(
                SearchFragment::class.java,
                address, bundle, shouldAddToBackStack = addToBackStack, sourceId = articleSourceId)

            NativeAction.OPEN_MENU -> mainActivity?.fragmentNavigator?.openFragment(MenuFragment::class.java,
                address, bundle, shouldAddToBackStack = addToBackStack, sourceId = articleSourceId)
            NativeAction.OPEN_GALLERY -> mainActivity?.fragmentNavigator?.showBottomSheet(
                GalleryFragment::class.java, address, bundle)

            NativeAction.OPEN_CMP_SETTINGS -> mainActivity?.let(cmpManager::openSettings)
            NativeAction.OPEN_DEVICE_API_MESSAGE -> mainActivity?.fragmentNavigator?.showBottomSheet(
                DeviceMessageDialog::class.java, address, bundle)

            // The PushSettingsFragment is never added to the back stack, whatever addToBackStack
            // says.
            NativeAction.OPEN_OLD_ONBOARDING -> mainActivity?.fragmentNavigator?.openFragment(
                PushSettingsFragment::class.java, address, bundle, shouldAddToBackStack = false, sourceId = articleSourceId)
            NativeAction.OPEN_ONBOARDING -> {
                // Null when there is no activity, which is not true, so execution continues. The
                // showTabFragment call is then a no-op because mainActivity is still null.
                val alreadyShowing = (mainActivity?.supportFragmentManager?.fragments)?.filterIsInstance<OnboardingDialogFragment>()?.isNotEmpty()
                // Returns from dispatchAction entirely, so a second onboarding dialog is never
                // stacked on an existing one.
                if (alreadyShowing == true) return
                    mainActivity?.fragmentNavigator?.showTabFragment(
                    OnboardingDialogFragment::class.java, address, bundle
                )
            }
            NativeAction.OPEN_PAYWALL -> mainActivity?.fragmentNavigator?.showBottomSheet(PaywallBottomSheet::class.java, address, bundle)

            // The sign-up action calls launchSignIn, while login and logout call their own
            // separate methods.
            NativeAction.OPEN_SIGN_UP -> mainActivity?.let(bnAppAuthManager::launchSignIn)
            NativeAction.OPEN_LOGIN -> mainActivity?.let { bnAppAuthManager.launchLogin(it) }
            NativeAction.OPEN_LOGOUT -> mainActivity?.let(bnAppAuthManager::launchLogout)
            NativeAction.OPEN_PLAY_STORE -> mainActivity?.launchIntent(
                IntentFactory.createMarketIntent(
                    context.packageName
                )
            )
            NativeAction.OPEN_PROFILE -> mainActivity?.fragmentNavigator?.openFragment(
                AccountFragment::class.java, address, bundle, shouldAddToBackStack = addToBackStack, sourceId = articleSourceId)
            NativeAction.OPEN_PLUS_ALLT -> mainActivity?.fragmentNavigator?.showBottomSheet(
                WebDialogFragment::class.java, address, bundle)
            NativeAction.OPEN_SYSTEM_SETTINGS_NOTIFICATIONS -> mainActivity?.startActivity(
                IntentFactory.createNotificationSettingsIntent(context)
            )
            // The contact-support action is built from this handler, so it can be passed back into
            // dispatch.
            NativeAction.RESTORE_PURCHASES -> mainActivity?.let { purchaseRestorer.restore(it, paywallController.contactSupportAction(this)) }
        }
    }

    /**
     * Returns whether the back press was consumed. The result is false only when the fragment
     * navigator reports that it did not go back, or when there is no activity. Any exception is
     * reported and still counted as consumed (true).
     */
    fun goBack(): Boolean {
        try {
            // Clears the tracking fields that trackRequest set, before any navigation happens.
            trackerHelper.reset()
            val url = mainActivity?.fragmentNavigator?.currentPage()?.url
            val excludedHistoryPaths =
                (mainActivity?.fragmentNavigator?.currentPage() as? ContentFragment)?.internalWebSettings?.excludedHistoryPaths

            // Web history is tried first, using the current page's URL and, for ContentFragment
            // pages only, their excluded history paths. For other pages null is passed for those
            // paths.
            if (url != null && webView?.goBackTo(url, excludedHistoryPaths) == true) return true

            return mainActivity?.fragmentNavigator?.goBack() == true
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
        return true
    }

    fun isPremium(request: NavigationEvents): Boolean {
        // True only for an ArticleLink whose link is a WebTvLink marked premium. Every other
        // request yields false.
        return ((request as? NavigationEvents.ArticleLink)?.link as? WebTvLink)?.isPremium ?: false
    }

    fun showAd(ad: DfpBannerAd) {
        mainActivity?.showFullscreenAd(ad)
    }

    /**
     * Overwrites all four tracker fields on each request, including with nulls, so values from an
     * earlier request do not carry over.
     */
    fun trackRequest(request: NavigationEvents) {
        trackerHelper.label = request.label
        trackerHelper.origin = request.origin
        trackerHelper.pushTracking = request.pushTracking
        trackerHelper.contentTracking = request.contentTracking
    }

    /**
     * Only the INTENT and COPY_URL kinds do anything. Any other kind is ignored without feedback.
     */
    fun shareOrCopy(route: Route.ShareRoute) {
        val req = route.request
        if (req.kind == NavigationEvents.ShareRequest.Kind.INTENT) {
                val shareText = context.getString(R.string.share_text)
                mainActivity?.launchIntent(
                IntentFactory.createShareIntent(
                    shareText,
                    req
                ))
        } else if (req.kind == NavigationEvents.ShareRequest.Kind.COPY_URL) {
            // The title becomes the clip label and the URL becomes the copied text.
            val clip = ClipData.newPlainText(
                req.title, req.url
            )
            clipboard.setPrimaryClip(clip)
            context.showToast("Kopierad till urklipp")
        }
    }

    companion object
}
