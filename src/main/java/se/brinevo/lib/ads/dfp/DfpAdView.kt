/*
 * A FrameLayout that hosts a banner ad inside an inflated layout. bind stores the ad and its ad
 * space and hides the view for failed ads. Otherwise it moves the ad's view into the content
 * container and sets up the debug button. showAd then asks the manager to load the ad once. Attach
 * and detach resume and pause the ad, so these lifecycle hooks do nothing until ad is set.
 */
package se.brinevo.lib.ads.dfp

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.MobileAds
import app.ui.binding.ViewDfpAdBinding
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform.AdSpace
import se.brinevo.launcher.R
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.setGone
import app.extensions.setPaddingBottom
import app.extensions.setPaddingTop
import app.extensions.setVisible
import ads.banner.DfpAdManager
import ads.banner.DfpBannerAd
import logging.Log2

class DfpAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var adSpace: AdSpace? = null
    var ad: DfpBannerAd? = null

    private var binding: ViewDfpAdBinding? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = ViewDfpAdBinding.inflate(inflater, this, true)
        setBackgroundColor(context.getCompatColor(R.color.bg2))
    }

    private fun getBinding(): ViewDfpAdBinding {
        // binding is assigned in init, so the assertion holds once construction has finished.
        return binding!!
    }

    val dfpAdContent: FrameLayout get() = getBinding().dfpAdContent

    private fun bindDebugButton(ad: DfpBannerAd, fragment: Fragment) {
        val prefs = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        // The debug button shows only when this flag is true in the app's preferences file, and it
        // defaults to false.
        val debugActivated = prefs.getBoolean("activate_ads_debug", false)

        val button = getBinding().adSettingsButton
        if (debugActivated) button.setVisible() else button.setGone()
        getBinding().adSettingsButton.setOnClickListener {
            // requireActivity throws if the fragment is no longer attached to an activity when the
            // button is clicked.
            MobileAds.openDebugMenu(fragment.requireActivity(), ad.adUnitId2)
        }
    }

    /**
     * Loads the bound ad into its ad space unless it is already loaded.
     */
    fun showAd(adManager: DfpAdManager) {
        val ad = this.ad ?: return
        val adSpace = this.adSpace ?: return

        // An ad that is already loaded is not requested again. preloaded is set only after loadAd
        // is called.
        if (ad.loaded) return

        adManager.loadAd(ad, adSpace)
        ad.preloaded = true
    }

    fun bind(ad: DfpBannerAd, adSpace: AdSpace, fragment: Fragment) {
        this.ad = ad

        this.adSpace = adSpace

        // A failed ad gets no content and the view is hidden.
        if (ad.failed) {
            Log2.d("hide: ${adSpace.pos}")
            this.visibility = View.GONE
            getBinding().dfpAdContent.removeAllViews()
        } else {
            this.visibility = View.VISIBLE

            getBinding().dfpAdContent.apply {
                // Clear old content and detach the ad view from any previous parent
                removeAllViews()

                val adView = ad.view
                val parentView = adView.parent as? ViewGroup
                // A view may have only one parent, and adding it while it is still attached
                // elsewhere throws IllegalStateException. This happens when recycled containers
                // rebind the same ad.
                parentView?.removeView(adView)

                addView(adView)
            }

            bindDebugButton(ad, fragment)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This resumes only an ad that an earlier detach paused.
        if (ad?.paused == true) {
            Log2.d("resume: ${adSpace?.pos}")
            ad?.resume()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only a loaded ad that is not already paused is paused, so repeated detaches do not pause
        // it twice.
        if (ad?.loaded == true && ad?.paused != true) {
            Log2.d("pause: ${adSpace?.pos}")
            ad?.pause()
        }
    }

    fun setPadding(isSection: Boolean) {
        // Bottom padding is always 12dp. Non-section ads also get 4dp of top padding and a 16dp
        // bottom margin, but the margin applies only when the layout params support margins.
        setPaddingBottom(context.dpToPx(12))

        if (!isSection) {
            setPaddingTop(context.dpToPx(4))

            (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, context.dpToPx(16))
        }
    }
}
