/*
 * Hosts a tab strip built from a list of menu items and hides itself when the list is empty. Tab
 * selections and reselections go to a presenter taken from Koin. Assigning menuItems rebuilds the
 * tabs, with each tab carrying its MenuItem as its tag, and recolours the background, text and
 * edge gradients. The edge fades show whenever more tabs lie beyond an edge. Horizontal scroll
 * positions arrive through onParentScrolled, and after a rebuild a one-shot pre-draw listener runs
 * the same check at scroll 0.
 */
package se.brinevo.lib.ui.tabbar

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ui.binding.TabBarBinding
import app.bridge.WebRequestHandler
import com.google.android.material.tabs.TabLayout
import app.extensions.getCompatColor
import app.extensions.gone
import app.extensions.show
import androidx.core.view.OneShotPreDrawListener
import presenter.ExpTabPresenter
import se.brinevo.api.config.model.MenuItem
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.launcher.R
import org.koin.java.KoinJavaComponent

class ExpTabLayoutContainer
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Invoked when the user selects the already selected tab again. */
    var tabReselectedListener: (() -> Unit)? = { }

    val binding: TabBarBinding
    // Stays null in edit mode, so selection and tracking calls do nothing there.
    private var presenter: ExpTabPresenter? = null

    var menuItems: List<MenuItem> = emptyList()
        set(value) {
            field = value
            // For an empty list, populateTabs also sets the view to GONE and the colours are left
            // unchanged.
            if (value.isNotEmpty()) show() else gone()
            populateTabs(value)
            if (value.isEmpty()) return
            val bg1 = context.getCompatColor(R.color.bg1)
            val text1 = context.getCompatColor(R.color.text1)

            // Normal and selected text get the same colour, so text colour does not mark the
            // selected tab.
            binding.tabLayout.setTabTextColors(text1, text1)
            setBackgroundColor(bg1)
        }

    init {
        val inflater = LayoutInflater.from(context)
        binding = TabBarBinding.inflate(inflater, this)

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (val selectedItem = tab?.tag) {
                    is MenuItem -> onMenuItemSelected(selectedItem)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // no-op
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // The listener runs first, and then the reselected item is sent to the presenter
                // again just like a fresh selection.
                tabReselectedListener?.invoke()

                when (val selectedItem = tab?.tag) {
                    is MenuItem -> onMenuItemSelected(selectedItem)
                }
            }
        })

        // The presenter is not needed when previewing in the layout editor
        if (!isInEditMode) {
            presenter = KoinJavaComponent.get(ExpTabPresenter::class.java)
            // A lazy delegate, which is resolved right away when attach reads it.
            val webRequestHandler: WebRequestHandler by KoinJavaComponent.inject(WebRequestHandler::class.java)
            presenter?.attach(webRequestHandler)
        }
    }

    /** Forwards the selected menu item to the presenter. */
    private fun onMenuItemSelected(menuItem: MenuItem?) {
        menuItem?.let { presenter?.onItemSelected(menuItem) }
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        binding.tabLayout.setBackgroundColor(color)
        // The fades are recoloured to match, so they blend into the new background.
        setGradientColor(color)
    }

    fun setTrackingInfo(info: StandardTrackingInfo?) {
        presenter?.setTrackingInfo(info)
    }

    internal fun populateTabs(menuItems: List<MenuItem>) {
        binding.tabLayout.removeAllTabs()

        if (menuItems.isEmpty()) {
            binding.tabLayout.visibility = View.GONE
            visibility = View.GONE
            return
        }

        menuItems.forEach {
            val tab = binding.tabLayout.newTab()
            tab.setText(it.title)
            tab.setTag(it)
            // Tabs are added unselected, so building the strip does not fire onTabSelected.
            binding.tabLayout.addTab(tab, false)
        }
        // Update the edge gradients for the start position before the tabs are drawn
        OneShotPreDrawListener.add(binding.tabLayout, ResetScroll(binding.tabLayout, this))
    }

    private fun setGradientColor(color: Int) {
        binding.gradientLeft.background = createGradient(GradientDrawable.Orientation.LEFT_RIGHT, color)
        binding.gradientRight.background = createGradient(GradientDrawable.Orientation.RIGHT_LEFT, color)
    }

    internal fun onParentScrolled(scrollX: Int) {
        updateArrowVisibility(scrollX)
    }

    private fun updateArrowVisibility(scrollX: Int) {
        // Child 0 is the tab strip, and its measured width spans all tabs. Example with view width
        // 300 and content width 500: at scroll 0 only the right fade shows, and at scroll 200 only
        // the left fade shows.
        val contentWidth = binding.tabLayout.getChildAt(0).measuredWidth
        val viewWidth = binding.tabLayout.width
        if (contentWidth == viewWidth) {
            binding.gradientLeft.visibility = View.GONE
            binding.gradientRight.visibility = View.GONE
            return
        }
        val isLeftHidden = scrollX > 0
        val isRightHidden = viewWidth + scrollX >= contentWidth
        binding.gradientLeft.visibility = if (isLeftHidden) View.VISIBLE else View.GONE
        binding.gradientRight.visibility = if (isRightHidden) View.GONE else View.VISIBLE
    }

    // The gradient runs from the colour at full opacity to the same RGB at zero alpha, so each
    // fade is solid at its own edge.
    private fun createGradient(orientation: GradientDrawable.Orientation, color: Int) = GradientDrawable(
        orientation,
        intArrayOf(
            0xFF000000.toInt() or (color and 0x00FFFFFF),
            (color and 0x00FFFFFF)
        )
    )

    class ResetScroll(private val view: View, private val container: ExpTabLayoutContainer) : Runnable {
        override fun run() {
            // Checks the fades at scroll 0 before the rebuilt tabs are first drawn.
            container.onParentScrolled(0)
        }
    }
}
