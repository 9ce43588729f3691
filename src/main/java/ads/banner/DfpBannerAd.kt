/*
 * Wraps an ad manager banner view, tracks its load, fail, preload and pause state, and sizes it to
 * the screen width. loadAd hides the view, gives the parent a minimum height from an estimate, and
 * requests the given sizes plus FLUID. The listener callbacks set the flags and notify Listener.
 * onAdLoaded also shows the view and calls resize, and calls it again if Prebid reports a creative
 * size. resize either drops scaling, scales the view to the screen width, or, with safe area on,
 * waits for the next layout and scales so the matching Dimension's safe area fits a reference
 * view. containerWidth holds the width the last scaling ran for, and clearing it forces the next
 * resize to run.
 */
package ads.banner

import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.extensions.dpToPxFloat
import app.extensions.setGone
import app.extensions.setVisible
import app.ui.extensions.findActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import logging.Log2
import org.prebid.mobile.addendum.AdViewUtils
import org.prebid.mobile.addendum.PbFindSizeError
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.api.gyarados.model.common.SafeArea
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdInitialSize
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Registers itself as the view's AdListener on construction, so the load callbacks below arrive
 * here.
 */
class DfpBannerAd(
	val view: AdManagerAdView,
	val position: String,
	val contentUrl: String,
	val initialSize: AdInitialSize,
	val deviceModels: List<String>?,
) : AdListener() {
	interface Listener {
		fun onBannerLoaded(ad: DfpBannerAd)
		fun onBannerFailed(ad: DfpBannerAd, reason: String)
	}

	var listener: Listener? = null
	/**
	 * Set by loadAd and matched by exact width and height against an AdSize to find its safe area
	 * and scale-up flag.
	 */
	var dimensions: List<Dimension>? = null
	var loaded = false
	var failed = false
	var preloaded = false
	var paused = false
	var safeAreaEnabled = false
	/**
	 * Also picks the gravity in setSizeParams and the container size in setContainerSize, so it
	 * must be set before those run.
	 */
	var scaled = false
	/**
	 * Zero means the next resize must run again.
	 */
	private var containerWidth = 0
	private var scale: Float = 0f
	private var scaledHeight = 0

	init {
		view.adListener = this
	}

	fun setAdUnitId(adUnitId: String) {
		view.adUnitId = adUnitId
	}

	/**
	 * Only FrameLayout or missing params are replaced. Scaled views anchor top-start to match the
	 * 0,0 pivot that applyScale sets.
	 */
	fun setSizeParams(width: Int, height: Int) {
		if (view.layoutParams is FrameLayout.LayoutParams || view.layoutParams == null) {
			view.layoutParams = FrameLayout.LayoutParams(width, height)
				.also { it.gravity = if (scaled) Gravity.TOP or Gravity.START else Gravity.CENTER }
		}
	}

	/**
	 * Used when safe area is on but the loaded size has none. It undoes any scaling and shows the
	 * ad unscaled at wrap-content size.
	 */
	private fun resetLayout(layoutParent: FrameLayout?, layoutHeight: Int) {
		if (scaled || view.scaleX != 1f) {
			view.translationX = 0f
			resetScale(layoutParent, layoutHeight)
		}
		if (view.layoutParams is FrameLayout.LayoutParams || view.layoutParams == null) {
			view.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
				.also { it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP }
		}
	}

	// Scales and centers the ad so that its safe area fits the measured banner view.
	private fun fitToSafeArea(adView: AdManagerAdView, adSize: AdSize) {
		val adSafeArea = findSafeArea(adSize) ?: run {
			if (Log2.loggerCount() > 0) {
				Log2.log(null, "No safe area found for ad size: $adSize")
			}
			return
		}
		val bannerView = findBannerView(adView) ?: return

		val context = adView.context
		val adSizeWidth = context.dpToPxFloat(adSize.width)
		val adSizeHeight = context.dpToPxFloat(adSize.height)
		val bannerWidth = bannerView.measuredWidth
		val bannerHeight = bannerView.measuredHeight
		// Example at density 3: banner 1080x600 px, safe area 300x250 dp (900x750 px) gives
		// min(1.2, 0.8) = 0.8. A result above 1 is kept only if the size allows scale-up.
		val scale = min(
			bannerWidth / context.dpToPxFloat(adSafeArea.width),
			bannerHeight / context.dpToPxFloat(adSafeArea.height),
		).let {
			if (it > 1) {
				if (allowsScaleUp(adSize)) {
					it
				} else {
					1f
				}
			} else it
		}
		// Centers the scaled ad. A 320 dp ad (960 px) at 0.8 is 768 px wide, so it shifts
		// (1080-768)/2 = 156 px.
		val extraSpaceLeft = (bannerWidth - (adSizeWidth * scale)) / 2

		adView.translationX = extraSpaceLeft
		applyScale(adView, scale)

		// Grows the container to the unscaled ad size. This only takes effect while scaled is
		// true.
		if (adSizeWidth > bannerWidth || adSizeHeight > bannerHeight) {
			(adView.parent as? FrameLayout).also { layout ->
				setContainerSize(layout, adSizeWidth.roundToInt(), adSizeHeight.roundToInt())
			}
		}
	}

	private fun allowsScaleUp(adSize: AdSize): Boolean {
		// Returns false when dimensions is unset or no entry matches.
		return dimensions?.firstOrNull { dimension ->
			dimension.width == adSize.width && dimension.height == adSize.height
		}?.allowScaleUp ?: false
	}

	private fun applyScale(adView: AdManagerAdView, scale: Float) {
		adView.scaleX = scale
		adView.scaleY = scale
		// A top-left pivot keeps the shrunken ad at the left edge, so translationX alone positions
		// it.
		adView.pivotX = 0f
		adView.pivotY = 0f
	}

	/**
	 * When scaled, missing arguments fall back to containerWidth and scaledHeight. Otherwise the
	 * container fills the width and wraps the height.
	 */
	private fun setContainerSize(layoutParent: FrameLayout?, width: Int? = null, height: Int? = null) {
		layoutParent?.layoutParams?.width =
			if (scaled) width ?: containerWidth
			else ViewGroup.LayoutParams.MATCH_PARENT

		layoutParent?.layoutParams?.height = if (scaled) height ?: scaledHeight else WRAP_CONTENT
	}

	private fun findBannerView(adView: View): View? {
		// Returns null outside a MainActivity or without the reference view, and fitToSafeArea
		// then leaves the ad as it is.
		return ((adView.context.findActivity() as? MainActivity)?.binding?.fullscreenAd)?.root?.findViewById<View>(R.id.measure_reference_view)
	}

	private fun resetScale(layoutParent: FrameLayout?, layoutHeight: Int) {
		scale = 1f
		layoutParent?.minimumHeight = 0

		applyScale(view, scale)

		// Cleared before setSizeParams and setContainerSize so both take their unscaled branches.
		scaled = false
		setSizeParams(containerWidth, layoutHeight)
		setContainerSize(layoutParent)
	}

	private fun findSafeArea(adSize: AdSize): SafeArea? {
		return dimensions?.firstOrNull { dimension ->
			dimension.width == adSize.width && dimension.height == adSize.height
		}?.safeArea
	}

	fun getAdUnitId(): String {
		return view.adUnitId
	}

	// The same state under the names the ad's users read.
	val adView: AdManagerAdView get() = view
	val isLoaded: Boolean get() = loaded
	val isPaused: Boolean get() = paused
	val isPreloaded: Boolean get() = preloaded
	val hasFailed: Boolean get() = failed
	val adUnitId2: String get() = getAdUnitId()

	fun adUnitId(): String = getAdUnitId()

	/** Lays the loaded ad out again in its (new) container, e.g. after a rotation. */
	fun relayout(container: ViewGroup?) {
		containerWidth = 0
		resize(container as? FrameLayout)
	}

	fun destroy() {
		view.destroy()
	}

	/** Moves the ad's view into [container] as its only child; a failed ad is not shown. */
	fun attachTo(container: ViewGroup) {
		if (failed || view.parent === container) return
		(view.parent as? ViewGroup)?.removeView(view)
		container.removeAllViews()
		container.addView(view)
	}

	// Guessing ad height based on intrinsic width and height and screen width
	fun computeHeight(): Int {
		val context = view.context
		val height = context.dpToPxFloat(initialSize.height).roundToInt()
		val scale = getScreenWidth() / context.dpToPxFloat(initialSize.width)
		return if (scale > 1) height
		else (height * scale).roundToInt()
	}

	private fun getScreenWidth(): Int {
		return view.context.resources.displayMetrics.widthPixels
	}

	fun loadAd(request: AdManagerAdRequest, sizes: List<Dimension>) {
		// Once loaded, reset must run before the ad can load again.
		if (loaded) return

		val parentLayout = view.parent as? FrameLayout
		// We assign a min height based on initial estimation of height and known width
		// When ad loads the min height is reset to 0.
		parentLayout?.minimumHeight = computeHeight()

		this.dimensions = sizes
		val adSizes = sizes
			.map { dimension ->
				AdSize(dimension.width, dimension.height)
			}
			.toTypedArray()
			.plus(AdSize.FLUID)
		view.setAdSizes(*adSizes)

		// Any listed model substring found in Build.MODEL switches the view to software rendering.
		if (deviceModels?.firstOrNull { model -> Build.MODEL.contains(model) } != null) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
		}

		view.loadAd(request)

		// The view stays hidden until onAdLoaded shows it.
		view.setGone()
	}

	override fun onAdLoaded() {
		if (Log2.loggerCount() > 0) {
			Log2.log(null, "loadAd setLoaded")
		}
		// Set before resize runs, since resize returns early while loaded is false.
		loaded = true
		listener?.onBannerLoaded(this)

		val parentLayout = view.parent as? FrameLayout

		parentLayout?.minimumHeight = 0

		view.setVisible()

		resize(parentLayout)
		// If Prebid finds the creative size, the ad size is replaced with it and resize is asked
		// again with containerWidth cleared, so the new size is applied.
		AdViewUtils.findPrebidCreativeSize(view, object : AdViewUtils.PbFindSizeListener {
			override fun failure(error: PbFindSizeError) {
			}

			override fun success(width: Int, height: Int) {
				view.setAdSizes(AdSize(width, height))
				containerWidth = 0
				resize(parentLayout)
			}
		})
	}

	/**
	 * True when no width is cached or the screen width changed, for example after a rotation.
	 */
	private fun needsResize(): Boolean {
		return containerWidth == 0 || containerWidth != getScreenWidth()
	}

	fun pause() {
		view.pause()
		paused = true
	}

	override fun onAdFailedToLoad(errorCode: LoadAdError) {
		if (Log2.loggerCount() > 0) {
			Log2.log(null, "onAdFailedToLoad $errorCode")
		}
		failed = true
		// Codes other than the four listed are reported with the LoadAdError's own string form.
		listener?.onBannerFailed(
			this,
			when (errorCode.code) {
				AdManagerAdRequest.ERROR_CODE_INTERNAL_ERROR -> "ERROR_CODE_INTERNAL_ERROR"
				AdManagerAdRequest.ERROR_CODE_INVALID_REQUEST -> "ERROR_CODE_INVALID_REQUEST"
				AdManagerAdRequest.ERROR_CODE_NETWORK_ERROR -> "ERROR_CODE_NETWORK_ERROR"
				AdManagerAdRequest.ERROR_CODE_NO_FILL -> "ERROR_CODE_NO_FILL"
				else -> "Unknown error code: $errorCode"
			}
		)
	}

	/**
	 * Acts on the passed ad, not on this one. The flag is set only after manager.loadAd returns.
	 */
	fun preload(ad: DfpBannerAd, adSpace: AdSpaceMultiPlatform.AdSpace, manager: DfpAdManager) {
		if (ad.preloaded) return
		if (Log2.loggerCount() > 0) {
			Log2.log(null, "dfpAd preload")
		}
		manager.loadAd(ad, adSpace)
		ad.preloaded = true
	}

	/**
	 * Flags only: the view's scale, layout params and dimensions stay as they are.
	 */
	fun reset() {
		preloaded = false
		loaded = false
		paused = false
		failed = false
		scaled = false
		scaledHeight = 0
		containerWidth = 0
	}

	fun resume() {
		view.resume()
		paused = false
	}

	fun resize(layoutParent: FrameLayout?) {
		if (!loaded || !needsResize()) return
		val adSize = view.adSize ?: return

		val context = view.context
		val layoutHeight = context.dpToPxFloat(adSize.height).roundToInt()
		val adSizeWidth = context.dpToPxFloat(adSize.width)

		// containerWidth is left unchanged here, so the next resize tries again.
		if (safeAreaEnabled && findSafeArea(adSize) == null) {
			resetLayout(layoutParent, layoutHeight)
			return
		}

		containerWidth = getScreenWidth()
		// An ad narrower than the screen, with no safe area and no scale-up, stays unscaled. For
		// example, 960 px on a 1080 px screen.
		if ((adSizeWidth < containerWidth || containerWidth <= 0) && !safeAreaEnabled && !allowsScaleUp(adSize)) {
			if (scaled || view.scaleX < 1) {
				resetScale(layoutParent, layoutHeight)
			}
			return
		}

		// Example: a 400 dp ad (1200 px) on a 1080 px screen gives scale 0.9 and inverted scale
		// about 1.11.
		scale = containerWidth / adSizeWidth
		val invertedScale = adSizeWidth / containerWidth

		if (safeAreaEnabled) {
			fitOnLayout(view, adSize)
		} else {
			applyScale(view, scale)
		}

		scaled = true
		// For example, a 50 dp height (150 px) times 0.9 gives 135 px for the container.
		scaledHeight = (layoutHeight * scale).roundToInt()

		// containerWidth times invertedScale is the unscaled ad width, truncated. The view keeps
		// its full size while the scale shrinks it on screen.
		setSizeParams((containerWidth * invertedScale).toInt(), layoutHeight)
		setContainerSize(layoutParent)
	}

	// Fits to the safe area once the layout has been measured
	private fun fitOnLayout(adView: AdManagerAdView, adSize: AdSize) {
		// The listener removes itself after the first layout pass, so each resize fits only once.
		adView.viewTreeObserver.addOnGlobalLayoutListener(
			object : ViewTreeObserver.OnGlobalLayoutListener {
				override fun onGlobalLayout() {
					fitToSafeArea(adView, adSize)
					adView.viewTreeObserver.removeOnGlobalLayoutListener(this)
				}
			}
		)
	}
}
