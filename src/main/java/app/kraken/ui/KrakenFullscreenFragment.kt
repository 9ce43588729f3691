/*
 * Shows a KrakenPlayer video in a frameless full-screen dialog. If a player is already in
 * krakenView when the view is created, it is taken from its current parent and moved into
 * videoWrapper; otherwise a new player is built from the arguments. For a new player, the first
 * visible fragment in the parent fragment manager is recorded and paused while the dialog is up.
 * WebTvViewModel states drive playback, dismissal and the paywall, and player callbacks show or
 * fade the close button. On destroy that fragment is resumed, and the player is either returned to
 * its original container or destroyed.
 */
package app.kraken.ui

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.consent.CmpManager
import performance.CrashReporter
import app.ui.binding.FragmentKrakenFullscreenBinding
import app.util.DeviceInfo
import entitlement.EntitlementStore
import app.extensions.getCompatColor
import app.extensions.setInvisible as invisible
import app.extensions.runOnUiThread
import app.extensions.createAnimationEndListener
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import article.ArticleViewFactory
import app.screen.TrackingScreen
import app.core.BaseDialogFragment
import app.di2.ContentBinding
import app.di2.UserAgentInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.video.krakenplayer.KrakenPlayer
import se.brinevo.lib.content.video.krakenplayer.KrakenStickyVideoView
import se.brinevo.lib.tracking.EventTracker
import se.brinevo.lib.web.bridge.ExpJsBridge

class KrakenFullscreenFragment : BaseDialogFragment(), KrakenActiveListener {

   private val userAgentInfo: UserAgentInfo by inject()

   private val deviceInfo: DeviceInfo by inject()

   val expConfig: ExpConfig by inject()

   val cmpManager: CmpManager by inject()

   val webRequestHandler: WebRequestHandler by inject()

   val subscriptionState: EntitlementStore by inject()

   val jsBridge: ExpJsBridge by inject()

   private val trackingService: EventTracker by inject()

   val crashReporter: CrashReporter by inject()

   val preferences: SharedPreferences by inject()

   /**
    * The view model is created lazily on first access, which happens in onViewCreated. It receives
    * a ContentBinding for getUrl() and the fragment's isHidden value at that moment.
    */
   val viewModel: WebTvViewModel by viewModel {
      parametersOf(ContentBinding(getUrl()), isHidden)
   }

   // Parsed from the arguments on every access; falls back to an empty instance
   private val requestTrackingInfo: RequestTrackingInfo
      get() = arguments
         ?.getString("requestTrackingInfo")
         ?.let { json ->
            val adapter = MoshiJsonParser.moshi.adapter<RequestTrackingInfo>(RequestTrackingInfo::class.java)
            // A parse exception gives null, so malformed JSON falls back to an empty
            // RequestTrackingInfo, the same as a missing key.
            try {
               adapter.fromJson(json)
            } catch (e: Exception) {
               null
            }
         }
         ?: RequestTrackingInfo()

   private var _binding: FragmentKrakenFullscreenBinding? = null
   /**
    * Reading this before onCreateView has set _binding throws a NullPointerException.
    */
   val binding: FragmentKrakenFullscreenBinding
      get() = _binding!!
   /**
    * A caller may set this before the view is created. A non-null value in onViewCreated is
    * treated as an existing player to move in, not one to build.
    */
   var krakenView: KrakenPlayer? = null
   /**
    * A non-null value marks the player as borrowed. Then onPause and onResume leave playback
    * alone, and releasePlayer puts the player back here instead of destroying it.
    */
   private var fullscreenContainer: FrameLayout? = null
   /**
    * This is only assigned when onViewCreated builds a new player, so a borrowed player never
    * pauses another fragment.
    */
   private var parentFragment: Fragment? = null

   override fun isBackBlocked(): Boolean {
      // Calling this has a side effect: each back press asks the player to leave fullscreen
      // before the base class decides whether back is blocked.
      krakenView?.onKrakenFullscreenClick()
      return super.isBackBlocked()
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullscreenVideoDialogTheme)
   }

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View {

      // The binding inflates with the inflater that ArticleViewFactory.create returns for this
      // context and URL, not with the inflater passed in.
      _binding = FragmentKrakenFullscreenBinding.inflate(
         ArticleViewFactory.create(context, inflater, getUrl()),
         container,
         false
      )
      return binding.root
   }

   /**
    * The listener is cleared first so callbacks cannot reach this fragment during teardown. The
    * parent fragment is resumed before the player is released or destroyed.
    */
   override fun onDestroy() {
      krakenView?.setKrakenActiveListener(null)
      krakenView?.unlinkListeners()

      setParentFragmentPaused(false)
      setFullscreen(false)
      releasePlayer()

      super.onDestroy()
   }

   override fun onPause() {
      super.onPause()

      // Only a player created by this fragment is paused; a borrowed player keeps its own playback
      // state.
      if (fullscreenContainer == null) {
         krakenView?.pausePlayback()
      }
   }

   override fun onResume() {
      super.onResume()

      if (fullscreenContainer == null) {
         krakenView?.resumePlayback()
      }

      val it = activity
      if (it != null) {
         // The status bar is recolored on every resume, so it is restored after another screen
         // changes it.
         it.window?.statusBarColor = it.getCompatColor(R.color.expNeutral00)
      }
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      lifecycle.addObserver(viewModel)

      setFullscreen(true)

      // If the player still has a parent, the progress bar is shown and the player is detached.
      // The parent is kept for the return trip only if it is a FrameLayout; any other parent
      // leaves fullscreenContainer null, so releasePlayer destroys the player later.
      krakenView?.apply {
         val parent = this.parent
         if (parent != null) {
            binding.krakenProgressBar.show()
            fullscreenContainer = parent as? FrameLayout
            (parent as? ViewGroup)?.removeView(krakenView)
         }
      }

      if (krakenView == null) {
         krakenView = KrakenPlayer(
            activity = (activity as MainActivity),
            userAgent = userAgentInfo.userAgent,
            deviceInfo = deviceInfo,
            url = getUrl(),
            isFullscreen = true,
            cmpManager = cmpManager,
            jsBridge = jsBridge,
            preferences = preferences::getString,
            krakenUrl = expConfig.endpoints.krakenUrl,
            trackingService = trackingService,
            crashReporter = crashReporter
         )
         // This takes the first fragment whose isVisible is true, or null if none is visible.
         parentFragment = parentFragmentManager.fragments.find { it.isVisible }
      }

      krakenView?.setFullscreen(true)
      krakenView?.setKrakenActiveListener(this)

      // A non-premium video plays at once, but a premium video plays only for a subscriber.
      // Otherwise playback waits for a Loading state, which repeats the subscription check, or for
      // the paywall.
      if (!isPremium) {
         krakenView?.play()
      } else {
         if (subscriptionState.isSubscriber()) {
            krakenView?.play()
         }
      }

      binding.videoWrapper.addView(krakenView)
      // addView has just given the player layout params, so they can be stretched to fill the
      // wrapper.
      krakenView?.layoutParams?.width = MATCH_PARENT
      krakenView?.layoutParams?.height = MATCH_PARENT

      viewModel.uiState.observe(viewLifecycleOwner) {
         when (it) {
            is WebTvViewModel.UiState.Loading -> {
               if (subscriptionState.isSubscriber()) {
                  krakenView?.play()
               }
            }

            is WebTvViewModel.UiState.Dismissed -> {
               // Dismissed leaves fullscreen the same way as the close button and a back press do.
               krakenView?.onKrakenFullscreenClick()
            }

            is WebTvViewModel.UiState.PremiumVideoPaywall -> {
               openPaywall(it.linkUrl)
            }
         }
      }
      // On each emission the arguments are parsed again. That result is passed, together with the
      // article's tracking info, to both the player and trackRequest.
      viewModel.trackingInfoState.observe(viewLifecycleOwner) {
         krakenView?.apply {
            val requestInfo = this@KrakenFullscreenFragment.requestTrackingInfo
            trackingInfo = viewModel.article?.settings?.trackingInfo
            requestTrackingInfo = requestInfo
            this@KrakenFullscreenFragment.trackingService.trackRequest(this, requestInfo, true, it)
         }
      }
      binding.closeButton.setOnClickListener {
         krakenView?.onKrakenFullscreenClick()
      }
      setupBottomSheet()
      setParentFragmentPaused(true)
   }

   private fun setupBottomSheet() {
      // This is videoWrapper by now. The bottom-sheet behavior is attached only if it has
      // CoordinatorLayout.LayoutParams; otherwise nothing happens.
      val it = krakenView?.parent as? View

      (it?.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
         behavior = BottomSheetBehavior<View>().apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
               override fun onSlide(bottomSheet: View, slideOffset: Float) {
                  val parent = (bottomSheet.parent as? View)

                  // The sheet's parent fades with the slide. For example, an offset of 0 gives
                  // alpha 0 and an offset of 0.5 gives 0.65.
                  parent?.alpha = slideOffset * 1.3f

                  krakenView?.expandedLayout()
               }
               override fun onStateChanged(bottomSheet: View, newState: Int) {
                  when (newState) {
                     BottomSheetBehavior.STATE_EXPANDED -> krakenView?.refreshLayout()
                     // When the sheet collapses or hides, the first KrakenPlayer that is a direct
                     // child of the sheet leaves fullscreen and relays out.
                     BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                        (bottomSheet as? FrameLayout)?.children?.filterIsInstance<KrakenPlayer>()?.firstOrNull()?.apply {
                           this.onKrakenFullscreenClick()
                           this.refreshLayout()
                        }
                     }
                  }
               }
            })
         }
      }
   }

   private fun openPaywall(linkUrl: String?) {
      val args = Bundle()
      // A null link is sent as an empty string under the "url" key.
      args.putString("url", linkUrl ?: "")
      webRequestHandler.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_PAYWALL, args))
   }

   private fun exitStickyIfLandscape() {
      val orientation = context?.resources?.configuration?.orientation
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

         // This is only called after releasePlayer has put the player back. The view three levels
         // up is that container's ancestor, and it is reset only when it is a
         // KrakenStickyVideoView.
         val stickyVideoView = krakenView?.parent?.parent?.parent as? KrakenStickyVideoView
         stickyVideoView?.resetSticky()
      }
   }

   private fun showCloseButton(context: Context) {
      // Alpha is set back to 1 so the button is fully shown after an earlier fade.
      binding.closeButton.alpha = 1f
      binding.closeButton.isVisible = true
   }

   private fun fadeOutCloseButton(context: Context) {
      // The fade lasts 750 ms with no delay. AlphaAnimation only changes how the button is drawn,
      // so the end listener then makes the button invisible.
      val animation = AlphaAnimation(1f, 0f).apply {
         duration = ANIMATION_DURATION
         startOffset = ANIMATION_OFFSET
         createAnimationEndListener {
            binding.closeButton.invisible()
         }
      }

      binding.closeButton.startAnimation(animation)
   }

   private fun setParentFragmentPaused(pause: Boolean) {
      // The recorded fragment's onPause or onResume is called directly. When no fragment was
      // recorded, nothing happens.
      parentFragment?.apply {
         if (pause) {
            this.onPause()
         } else {
            this.onResume()
         }
      }
   }

   private fun releasePlayer() {
      // A borrowed player is moved from videoWrapper back to its original container and told it
      // has left fullscreen. Both references are then cleared so this fragment stops driving it. A
      // player built here is destroyed instead, and krakenView keeps pointing to it.
      fullscreenContainer?.let {
         (krakenView?.parent as? ViewGroup)?.removeView(krakenView)
         it.addView(krakenView)

         exitStickyIfLandscape()

         krakenView?.onFullscreenExit()
         krakenView?.setFullscreen(false)
         fullscreenContainer = null
         krakenView = null
      } ?: run {
         krakenView?.destroy()
      }
   }

   companion object {
      private const val ANIMATION_DURATION: Long = 750
      private const val ANIMATION_OFFSET: Long = 0
   }

   val isPremium: Boolean
      get() = arguments?.getBoolean("isPremium") ?: false

   override fun getUrl(): String =
      arguments?.getString("url") ?: "KrakenPlayerFullscreenFragment - missing URL argument"

   // Listen for player status
   override fun onPlayerShown() {
      // Callbacks are moved onto the UI thread. When the fragment has no context, for example
      // after it is detached, the callback is dropped.
      context?.let {
         it.runOnUiThread {
            showCloseButton(it)
         }
      }
   }

   override fun onPlayerHidden() {
      context?.let {
         it.runOnUiThread {
            fadeOutCloseButton(it)
         }
      }
   }

   /**
    * This always returns null.
    */
   val trackingScreen: TrackingScreen?
      get() = null
}
