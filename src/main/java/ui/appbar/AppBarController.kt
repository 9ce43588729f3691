/*
 * Drives the main activity's toolbar from an ApplicationConfig state and from whichever fragment
 * is currently shown. setState shows or hides the toolbar wrapper and paints the status bar and
 * toolbar background. When the toolbar is visible, it then picks the navigation icon, the
 * right-hand action button, and either a header logo or a title. refresh re-applies only scroll
 * flags and expansion. Most decisions depend on one fragment lookup, and every view is reached
 * through a binding captured once at construction.
 */
package ui.appbar

import account.AccountFragment
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import app.article.ArticleFragment
import article.ArticleViewFactory
import app.bridge.BackStack
import app.bridge.FragmentNavigator
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import com.google.android.material.appbar.AppBarLayout
import app.core.BaseContentFragment
import app.core.FeatureFlags
import app.ui.binding.AppBarToolbarBinding
import app.discover.MenuFragment
import entitlement.EntitlementStore
import app.environment.AppEnvironment
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.setGone
import app.extensions.setSvgImage
import app.extensions.setVisible
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import org.koin.core.component.KoinComponent
import app.pushsettings.PushSettingsFragment
import app.ui.extensions.throttle
import app.section.WebPageFragment
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.launcher.R
import se.brinevo.lib.ExpApplication
import se.brinevo.lib.MainActivity
import app.util.DeviceInfo
import app.web.ContentFragment

class AppBarController(
    val context: Context,
    val navigator: FragmentNavigator,
    val expConfig: ExpConfig,
    val deviceInfo: DeviceInfo,
    val env: AppEnvironment,
    val expBackStack: BackStack,
    val entitlementProvider: EntitlementStore,
    val featureJudge: FeatureFlags
) : KoinComponent {
    /**
     * Compared with WebPageFragment.url to decide whether the image button may appear on that
     * page.
     */
    private val startPageUrl = expConfig.endpoints.startPageUrl
    /**
     * Nullable, and every view access below goes through safe calls, so a missing binding turns
     * each update into a no-op.
     */
    private var binding: AppBarToolbarBinding? = null
    /**
     * A single params instance, read in init, is mutated by the scroll methods and then reassigned
     * to toolbarWrapper so the layout notices the new flags.
     */
    private val appBarLayoutParams: AppBarLayout.LayoutParams
    private var state = ApplicationConfig.initial()
    /**
     * The toolbar scrolls away with the content, snaps fully open or closed, and reappears as soon
     * as the user scrolls back up.
     */
    private val SCROLL_FLAGS =
        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
        AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP or
        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS

    /**
     * Pages that never get the landscape scroll-away behaviour; matching is by exact class, so
     * subclasses are not exempt.
     */
    private val fragmentTypes = listOf(
        AccountFragment::class.java,
        MenuFragment::class.java,
        PushSettingsFragment::class.java
    )

    /**
     * Binding and params are taken from the main activity once, so a binding the activity creates
     * later is not seen here.
     */
    init {
        binding = getMainActivity()?.binding?.toolbar
        appBarLayoutParams =
            getMainActivity()?.binding?.toolbar?.toolbarWrapper?.layoutParams as AppBarLayout.LayoutParams
    }

    fun refresh() {
        updateAppBar()
    }

    /**
     * Null unless the context is an ExpApplication holding a main activity; all view and window
     * work then has nothing to act on.
     */
    private fun getMainActivity(): MainActivity? = (context as? ExpApplication)?.mainActivity

    private fun findStackFragment(): Fragment? {
        // Uses the address of the last entry in the current stack as the fragment tag; an empty
        // stack yields a null tag and so no fragment.
        return getMainActivity()?.supportFragmentManager?.findFragmentByTag(expBackStack.currentStack.lastOrNull()?.address)
    }

    /**
     * Lookup order is back-stack tag first, then the last visible fragment, then the first
     * fragment not hidden; the first non-null hit wins.
     */
    private fun getVisibleFragment(): Fragment? {
        var fragment = findStackFragment()
        if (fragment == null) {
            fragment =
                getMainActivity()?.supportFragmentManager?.fragments?.lastOrNull { it.isVisible }
        }
        if (fragment == null) {
            fragment =
                getMainActivity()?.supportFragmentManager?.fragments?.firstOrNull { !it.isHidden }
        }
        return fragment
    }

    private fun getCurrentPageFragment(): BaseContentFragment? {
        // Null when the shown fragment is not a BaseContentFragment, which disables the article
        // and collapse checks below.
        return getVisibleFragment() as? BaseContentFragment
    }

    private fun getNavigationIconRes(icon: ApplicationConfig.NavigationIcon): Int {
        return when (icon) {
            // -1 is the "no icon" value that applyNavigationIcon checks before setting a drawable.
            ApplicationConfig.NavigationIcon.None -> -1
            ApplicationConfig.NavigationIcon.Up -> R.drawable.ic_arrow_back
            ApplicationConfig.NavigationIcon.Close -> R.drawable.ic_close
        }
    }

    /**
     * Expands with animation, then enables scrolling only for articles. This drops the
     * collapse-driven flags that updateAppBar set.
     */
    private fun applyAppBarScroll(fragment: BaseContentFragment?) {
        binding?.appBarLayout?.setExpanded(true, true)
        appBarLayoutParams.scrollFlags =
            if (fragment is ArticleFragment) SCROLL_FLAGS else 0
        binding?.toolbarWrapper?.layoutParams = appBarLayoutParams
    }

    private fun collapseThenUpdate(fragment: BaseContentFragment?) {
        // Collapses instantly, then after 250 ms on the main thread expands again and resets
        // flags, using the fragment captured at call time.
        binding?.appBarLayout?.setExpanded(false, false)
        Handler(Looper.getMainLooper()).postDelayed({ applyAppBarScroll(fragment) }, 250)
    }

    /**
     * Scrolling is enabled for an article, for landscape fullscreen, or when the page asks to
     * collapse. For example, a phone in landscape showing a plain web page gets SCROLL_FLAGS,
     * while a MenuFragment gets 0.
     */
    private fun updateAppBar() {
        val fragment = getCurrentPageFragment()
        val collapseAppBar = fragment?.shouldCollapseAppBar() ?: false
        appBarLayoutParams.scrollFlags =
            if (fragment is ArticleFragment || isLandscapeFullscreen() || collapseAppBar) SCROLL_FLAGS else 0
        if (collapseAppBar) collapseThenUpdate(fragment) else {
            binding?.appBarLayout?.setExpanded(true)
        }
        binding?.toolbarWrapper?.layoutParams = appBarLayoutParams
    }

    private fun isExcludedFragment(fragment: Fragment?): Boolean =
        fragment != null && fragment::class.java in fragmentTypes

    /**
     * True only on a non-tablet in landscape whose current page is not an excluded type.
     */
    private fun isLandscapeFullscreen(): Boolean {
        return (deviceInfo.orientation() == DeviceInfo.Orientation.Landscape &&
            !env.isTablet() &&
            !isExcludedFragment(getCurrentPageFragment()))
    }

    private fun isLightColor(color: Int): Boolean {
        // ColorUtils luminance runs from 0 (black) to 1 (white). For example, white gives 1.0, so
        // the status bar gets dark icons.
        val luminance = ColorUtils.calculateLuminance(color)
        return luminance > 0.5
    }

    private fun setButtonDescription(description: String) {
        binding?.toolbarButton?.contentDescription = description
    }

    private fun updateActionButton() {
        // Cleared only for the image button, whose SVG keeps its own colours.
        var doSetColorFilter = true

        // The button is reset first to zero end margin and a square width equal to actionBarSize,
        // so each branch starts from the same size; only the image-button branch widens it.
        binding?.toolbarButtonWrapper?.layoutParams?.let {
            (it as? ViewGroup.MarginLayoutParams)?.marginEnd = 0
            setActionBarWidth(it as? ViewGroup.MarginLayoutParams)
        }
        when (val fragment = getVisibleFragment()) {
            is ArticleFragment, is ContentFragment -> {
                binding?.toolbarButton?.setImageResource(R.drawable.ic_share_btn)
                binding?.toolbarButtonWrapper?.setVisible()
                setButtonDescription("Dela artikel")
                // The listener holds a weak reference, so a collected fragment makes the click do
                // nothing.
                val weakFragmentRef = WeakReference(fragment)
                binding?.toolbarButtonWrapper?.setOnClickListener { onShareClicked(weakFragmentRef, it) }
            }
            is WebPageFragment -> {
                // All three must hold: the feature flag, the start page, and the entitlement.
                // Otherwise the button is hidden and its listener removed.
                if (featureJudge.isPlusAllButtonActive() && fragment.url == startPageUrl && entitlementProvider.isPlusAllt()) {
                    // If the asset is missing, the button is hidden and the method returns here,
                    // before any of the changes below and before the color filter step.
                    val svg = expConfig.assets?.svgs?.find { it.id == "plusallt_button" } ?: run {
                        binding?.toolbarButtonWrapper?.setGone()
                        binding?.toolbarButtonWrapper?.setOnClickListener(null)
                        return
                    }
                    // The SVG width is scaled by density; for example, width 80 at density 2.75
                    // gives a 220 px wide button.
                    val scale = context.resources.displayMetrics.density
                    binding?.toolbarButtonWrapper?.layoutParams?.let {
                        (it as? ViewGroup.MarginLayoutParams)?.width = (svg.width * scale).roundToInt()
                    }
                    binding?.toolbarButtonWrapper?.let {
                        (it.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = context.dpToPx(16)
                    }
                    binding?.toolbarButton?.setSvgImage(svg.svg, svg.width, svg.height)
                    binding?.toolbarButtonWrapper?.setVisible()
                    setButtonDescription("Plus Allt")
                    val weakFragmentRef = WeakReference(fragment)
                    binding?.toolbarButtonWrapper?.setOnClickListener { onPlusAlltClicked(weakFragmentRef, it) }
                    doSetColorFilter = false // The SVG keeps its own colors
                } else {
                    binding?.toolbarButtonWrapper?.setGone()
                    binding?.toolbarButtonWrapper?.setOnClickListener(null)
                }
            }
            else -> {
                binding?.toolbarButtonWrapper?.setGone()
                binding?.toolbarButtonWrapper?.setOnClickListener(null)
            }
        }
        // Applied after every branch. If the text1 colour cannot be resolved, the previous filter
        // is left in place.
        getMainActivity()?.getCompatColor(R.color.text1)?.let {
            binding?.toolbarButton?.colorFilter = if (doSetColorFilter) BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                it,
                BlendModeCompat.SRC_IN
            ) else null
        }
    }

    /**
     * Visibility and status bar colour are applied even for a hidden toolbar. The icon, button,
     * and title steps run only when visible, so a hidden toolbar keeps its previous contents.
     */
    fun setState(value: ApplicationConfig) {
        state = value
        if (value.isVisible) {
            binding?.toolbarWrapper?.setVisible()
        } else {
            binding?.toolbarWrapper?.setGone()
        }
        applyStatusBarColor()
        if (!value.isVisible) return
        val factory = ArticleViewFactory
        // The factory is handed the activity before getStyle, and the resulting style colours the
        // current page's status bar at the end.
        factory.setActivity(getMainActivity())
        val style = factory.getStyle()
        applyNavigationIcon(value.navigationIcon)
        updateActionButton()
        // A header image id takes precedence; only without one are the logo hidden and the title
        // applied.
        value.headerImageId?.let {
            applyHeaderImage(it)
        } ?: run {
            binding?.toolbarLogo?.setGone()
            setTitle(value.title, value.titleRes)
        }

        getCurrentPageFragment()?.setStatusBarColor(style.statusBarColor)
    }

    private fun applyStatusBarColor() {
        val window = getMainActivity()?.window ?: return
        // This flag must be set for statusBarColor to take effect. The toolbar background gets the
        // same bg1 colour so the two areas match.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        getMainActivity()?.getCompatColor(R.color.bg1)?.let {
            window.statusBarColor = it
            binding?.toolbarWrapper?.setBackgroundColor(it)
            val controller =
                WindowInsetsControllerCompat(window, window.decorView)
            controller.isAppearanceLightStatusBars =
                isLightColor(it)
        }
    }

    private fun setActionBarWidth(params: ViewGroup.MarginLayoutParams?) {
        // If the theme does not resolve actionBarSize, the width is left unchanged.
        val tv = TypedValue()
        if (params != null) {
            if (context.theme.resolveAttribute(
                    android.R.attr.actionBarSize,
                    tv,
                    true
                )
            ) {
                params.width =
                    TypedValue.complexToDimensionPixelSize(
                        tv.data,
                        context.resources.displayMetrics
                    )
            }
        }
    }

    private fun showHeaderImage() {
        // Always takes the first page theme's header image; first() throws if pageThemes is empty.
        // In dark mode, the dark variant is used when present, with a fallback to the normal SVG.
        val imageId = expConfig.pageThemes.first().header.title.imageId
        val svg = expConfig.assets?.svgs?.find { it.id == imageId }
        svg?.let {
            val logo = if (deviceInfo.isDarkMode()) it?.svgDarkmode ?: it.svg else it.svg
            binding?.toolbarLogo?.setVisible()
            binding?.toolbarLogo?.setSvgImage(logo, svg.width, svg.height)
        }
    }

    /**
     * The logo is made visible and the title hidden even when no asset matches the id, so the logo
     * keeps whatever image it had; the method always returns true.
     */
    private fun applyHeaderImage(imageId: String): Boolean {
        val svg = expConfig.assets?.svgs?.firstOrNull { it.id == imageId }
        svg?.let {
            val logo = if (deviceInfo.isDarkMode()) it?.svgDarkmode ?: it.svg else it.svg
            binding?.toolbarLogo?.setSvgImage(logo, svg.width, svg.height)
        }

        binding?.toolbarLogo?.setVisible()
        binding?.toolbarTitle?.setGone()
        return true
    }

    private fun applyNavigationIcon(icon: ApplicationConfig.NavigationIcon) {
        // Any stack deeper than one entry forces Up regardless of config; for example, a stack of
        // size 2 with Close configured still shows Up.
        val navigationIcon =
            if (expBackStack.currentStack.size > 1) ApplicationConfig.NavigationIcon.Up else icon
        setNavigationAction(navigationIcon)
        val resId = getNavigationIconRes(navigationIcon)
        val color = getMainActivity()?.getCompatColor(R.color.text1)
        // The icon needs both a drawable and a resolved tint; if either is missing, the icon is
        // removed.
        if (resId != -1 && color != null) {
            binding?.toolbar?.setNavigationIcon(resId)
            binding?.toolbar?.navigationIcon?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                color, BlendModeCompat.SRC_IN
            )
        } else binding?.toolbar?.navigationIcon = null
    }

    /**
     * Each icon gets its own listener, and None clears it, so a stale handler never survives an
     * icon change.
     */
    private fun setNavigationAction(icon: ApplicationConfig.NavigationIcon) {
        when (icon) {
            ApplicationConfig.NavigationIcon.None -> binding?.toolbar?.setNavigationOnClickListener(
                null
            )

            ApplicationConfig.NavigationIcon.Up -> binding?.toolbar?.setNavigationOnClickListener {
                onBackClicked(it)
            }

            ApplicationConfig.NavigationIcon.Close -> binding?.toolbar?.setNavigationOnClickListener {
                onCloseClicked(
                    it
                )
            }
        }
    }

    /**
     * The button URL travels in the bundle under "url". Only when body() returns a request is it
     * handed to the fragment's activityNavigator.
     */
    private fun onPlusAlltClicked(weakFragmentRef: WeakReference<out Fragment?>, view: View) {
        val bundle = Bundle().apply {
            putString("url", expConfig.endpoints.plusAlltButtonUrl)
        }

        val request = NavigationEvents.NativeActionRequest(
            NativeAction.OPEN_PLUS_ALLT,
            bundle
        ).throttle().body()

        request?.let {
            val fragment = weakFragmentRef.get() as WebPageFragment?

            fragment?.activityNavigator?.handleRequest(it)
        }
    }

    // Article & Content page
    private fun onShareClicked(weakFragmentRef: WeakReference<out Fragment?>, view: View) {
        // Articles share through their view model; content pages call trackPage; any other or
        // collected fragment does nothing.
        when (val fragment = weakFragmentRef.get() as BaseContentFragment?) {
            is ArticleFragment -> fragment.getViewModel().shareArticle()
            is ContentFragment -> fragment.trackPage()
            else -> {}
        }
    }

    /**
     * Handler for the Up icon; it calls goToStart on the navigator.
     */
    private fun onBackClicked(view: View) {
        navigator.goToStart()
    }

    /**
     * Handler for the Close icon; it calls goBack on the navigator.
     */
    private fun onCloseClicked(view: View) {
        navigator?.goBack()
    }

    private fun setTitle(title: String?, titleRes: Int?): Boolean {
        // An empty string with no titleRes counts as no title, which falls through to the header
        // image. When both are given, titleRes is set last and wins.
        if (!(title.isNullOrEmpty()) || titleRes != null) {
            if (title != null) {
                binding?.toolbarTitle?.setText(title)
            }
            if (titleRes != null) {
                binding?.toolbarTitle?.setText(titleRes)
            }
            binding?.toolbarTitle?.setVisible()
            // If the text colour cannot be resolved, the method returns before hiding the logo.
            val color = getMainActivity()?.getCompatColor(R.color.text1) ?: return true
            binding?.toolbarTitle?.setTextColor(color)
            binding?.toolbarLogo?.setGone()
        } else {
            binding?.toolbarTitle?.setGone()
            showHeaderImage()
        }
        return true
    }
}
