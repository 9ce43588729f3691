/*
 * A horizontal bar of equal-width tabs built from config items, each with an SVG icon and a title.
 * The tab whose URL matches the selected address is tinted, and the "profile_page" tab can show a
 * red badge. Taps go through onItemClicked to the listener, and selectedUrl, set only by
 * updateSelection, decides which callback fires. Under a CoordinatorLayout, the view's
 * BottomNavigationBehavior can be detached after showing the bar, or re-created from the view's
 * inflation attributes.
 */
package se.brinevo.lib.ui.bottomBar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ui.binding.BottomNavItemBinding
import app.ui.extensions.findActivity
import app.ui.extensions.findSvgAsset
import androidx.core.view.WindowInsetsControllerCompat
import se.brinevo.api.config.model.BottomBarItem
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import app.extensions.getCompatColor
import app.extensions.isVisible
import app.extensions.setGone
import app.extensions.setSvgImage
import app.extensions.setVisible

class BottomNavView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Kept so attachBehavior can build a new behavior. If it is null, attachBehavior does nothing.
     */
    private val attrs: AttributeSet?

    private var selectedUrl = ""

    data class Config(val visible: Boolean)

    /**
     * Starts from the current visibility. Each assignment sets VISIBLE or GONE and then re-applies
     * the theme to the bar and the system navigation bar.
     */
    var config = Config(isVisible)
        set(value) {
            if (value.visible) {
                setVisible()
            } else {
                setGone()
            }

            field = value

            applyTheme()
        }

    var onItemSelectedListener: OnItemSelectedListener? = null

    var items: List<BottomBarItem> = listOf()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        this.attrs = attrs
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * Returns null when the layout params carry no behavior. It throws when the view is not laid
     * out by a CoordinatorLayout or carries another behavior type, and so do
     * notifyBehaviorAttached and refreshBehavior, which call it.
     */
    fun getBehavior(): BottomNavigationBehavior<View>? {
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            val behavior = (layoutParams as CoordinatorLayout.LayoutParams).behavior

            if (behavior != null) {
                if (behavior is BottomNavigationBehavior<*>) {
                    @Suppress("UNCHECKED_CAST")
                    return behavior as BottomNavigationBehavior<View>
                } else throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
            } else return null
        } else {
            throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        }
    }

    /**
     * The bar is shown before its behavior is removed, so it is not left scrolled out of view with
     * nothing to bring it back.
     */
    fun detachBehavior() {
        (layoutParams as? CoordinatorLayout.LayoutParams)?.let { layoutParams ->
            layoutParams.behavior?.let { startBehavior ->
                (startBehavior as BottomNavigationBehavior<View>).showView(this)
                layoutParams.behavior = null
            }
        }
    }

    /**
     * A new behavior is created only when none is present, so repeated calls keep the existing
     * one.
     */
    fun attachBehavior() {
        (layoutParams as? CoordinatorLayout.LayoutParams)?.let { layoutParams ->
            if (layoutParams.behavior == null) {
                attrs?.let {
                    layoutParams.behavior = BottomNavigationBehavior<View>(context, it)
                }
            }
        }
    }

    fun notifyBehaviorAttached() {
        val behavior = getBehavior()
        if (behavior != null) {
            behavior.hideView(this)
        }

    }

    /**
     * Child i is matched to items[i], which relies on populateItems adding one child per item in
     * order. For example, with address "profile_page", only the tab with that URL gets the
     * textBlue tint and selected state, and all other tabs get menuItemInactive.
     */
    fun updateSelection(address: String) {
        selectedUrl = address

        for (i in items.indices) {
            getChildAt(i)?.let { v ->
                val dBinding = BottomNavItemBinding.bind(v)

                val isSelected = items[i].link.linkUrl == address
                val color = if (isSelected) {
                    context.getCompatColor(R.color.textBlue)
                } else {
                    context.getCompatColor(R.color.menuItemInactive)
                }

                dBinding.bottomItemImage.imageTintList = ColorStateList.valueOf(color)
                dBinding.bottomItemText.setTextColor(color)

                dBinding.bottomItemImage.isSelected = isSelected
                dBinding.bottomItemText.isSelected = isSelected
            }
        }
    }

    private fun onItemClicked(item: BottomBarItem) {
        // Opening the profile tab clears its red badge right away.
        if (item.link.linkUrl == "profile_page") {
            postRedBadgeUpdate(false)
        }

        // A URL equal to selectedUrl goes to onItemSelected, and any other URL goes to
        // onItemReselected. selectedUrl is not changed here.
        if (item.link.linkUrl == selectedUrl) {
            onItemSelectedListener?.onItemSelected(item)
        } else {
            onItemSelectedListener?.onItemReselected(item)
        }

    }

    fun populateItems(items: List<BottomBarItem>, expConfig: ExpConfig, isDarkMode: Boolean) {
        this.items = items

        // Old tabs are removed so that repopulating does not duplicate them.
        removeAllViews()
        // A zero width with weight 1 splits the width evenly, so 4 items each get a quarter.
        val params = LayoutParams(0, LayoutParams.MATCH_PARENT).apply { weight = 1f }

        for (item in items) {
            val dBinding = BottomNavItemBinding.inflate(LayoutInflater.from(context), this, false)

            val itemAsset =
                expConfig.assets?.svgs?.findSvgAsset(item.assetIdentifier, isDarkMode)
            // If no SVG asset matches the identifier, the tab shows only its title text.
            itemAsset?.let {
                dBinding.bottomItemImage.setSvgImage(it.svg, it.width, it.height)
            }

            dBinding.bottomItemImage.contentDescription = item.title
            dBinding.bottomItemText.text = item.title

            addView(dBinding.root, params)

            dBinding.root.setOnClickListener {
                onItemClicked(item)
            }
        }
    }

    private fun applyTheme() {
        // This only takes effect when the view sits in a MainActivity. Light navigation bar icons
        // are requested when the device is not in dark mode.
        context.findActivity()?.let { activity ->

            if (activity is MainActivity) {
                val deviceInfo = activity.deviceInfo
                val window = activity.window

                setBackgroundResource(R.drawable.bottom_nav_view_background)

                window.navigationBarColor = context.getCompatColor(R.color.bg1)
                WindowInsetsControllerCompat(window, window.decorView).setAppearanceLightNavigationBars(!deviceInfo.isDarkMode())
            }
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: BottomBarItem)
        fun onItemReselected(item: BottomBarItem)
    }

    /**
     * The update is queued on the view's message queue. The result is View.post's, which is false
     * when the runnable could not be queued.
     */
    fun postRedBadgeUpdate(showRedBadge: Boolean): Boolean {
        return post {
            updateRedBadge(showRedBadge)
        }
    }

    /**
     * The badge is shown only on the "profile_page" tab and only when requested. Every other tab's
     * badge is set to GONE.
     */
    private fun updateRedBadge(showRedBadge: Boolean) {
        for (i in items.indices) {
            getChildAt(i)?.let { v ->
                val dBinding = BottomNavItemBinding.bind(v)
                val item = items[i]
                if (showRedBadge && item.link.linkUrl == "profile_page") {
                    dBinding.redBadge.visibility = View.VISIBLE
                } else {
                    dBinding.redBadge.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Does nothing when no behavior is attached.
     */
    fun refreshBehavior() {
        getBehavior()?.let {
            it.showView(this)
        }
    }
}
