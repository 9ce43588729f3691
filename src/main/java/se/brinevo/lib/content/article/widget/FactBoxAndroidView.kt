/*
 * Shows a collapsible fact box whose rows are Epoxy models rendered in fb_list, with a fade
 * overlay and a toggle button. The FactBoxAnimator that moves the box is only created once the
 * view is attached to a window. Before that, setState and animateToState just record the state and
 * swap the button icon. A button tap tells the listener the state the box was in at that moment.
 * The listener is then expected to call setState or animateToState with the next state.
 */
package se.brinevo.lib.content.article.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.SimpleEpoxyAdapter
import kotlinx.android.synthetic.main.view_fact_box.view.*
import se.brinevo.api.config.model.ContentTheme
import se.brinevo.launcher.R
import se.brinevo.lib.content.article.FactBoxAnimator

class FactBoxAndroidView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), FactBoxView {

    /**
     * Stays null until the first attach, and always in edit mode, so every animator call below is
     * skipped in those cases.
     */
    private var animator: FactBoxAnimator? = null
    /**
     * Last requested state. The click handler reads it, and detach reapplies it.
     */
    private var state = FactBoxView.State.COLLAPSED

    private val upIcon = AppCompatResources.getDrawable(context, R.drawable.expand_drawer_arrow)
    private val downIcon = AppCompatResources.getDrawable(context, R.drawable.collapse_drawer_arrow)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // In the layout editor preview no animator is built, so state changes only swap icons.
        if (!isInEditMode) {
            val list = fb_list
            val fade = fb_fade
            // A new animator is built on every attach and replaces the previous one.
            animator = FactBoxAnimator(this, list, fade)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reapplies the current state without animation, snapping the box to its final layout
        // before clearAnimation.
        setState(state)
        clearAnimation()
    }

    override fun setModels(models: List<EpoxyModel<*>>?) {
        if (models != null) {
            // Builds a new Adapter on every call, and its init block adds the models once.
            fb_list.adapter = Adapter(models)
        } else {
            fb_list.adapter = null
        }
    }

    override fun setOnClickListener(listener: FactBoxView.OnClickListener?) {
        if (listener != null) {
            // Passes the state at tap time, not a toggled one, so the listener decides what comes
            // next.
            fb_button.setOnClickListener { listener.onClick(state) }
        } else {
            fb_button.setOnClickListener(null)
        }
    }

    /**
     * Instant counterpart of animateToState. COLLAPSED shows downIcon, and any other state shows
     * upIcon.
     */
    override fun setState(state: FactBoxView.State) {
        this.state = state
        if (state == FactBoxView.State.COLLAPSED) {
            animator?.collapse()
            fb_button.setImageDrawable(downIcon)
        } else {
            animator?.expand()
            fb_button.setImageDrawable(upIcon)
        }
    }

    override fun animateToState(toState: FactBoxView.State) {
        state = toState
        if (toState == FactBoxView.State.COLLAPSED) {
            animator?.animateCollapse()
            fb_button.setImageDrawable(downIcon)
        } else {
            animator?.animateExpand()
            fb_button.setImageDrawable(upIcon)
        }
    }

    override fun setTheme(theme: ContentTheme) {
        val drawable = fb_fade.background as GradientDrawable
        // Tints the fade gradient with the theme background so it blends into fb_background.
        // Requires fb_fade's background to be a GradientDrawable, or the cast throws.
        drawable.setColorFilter(theme.backgroundColor, PorterDuff.Mode.SRC_IN)
        fb_background.setBackgroundColor(theme.backgroundColor)
    }

    // Recycler adapter holding a fixed list of Epoxy models
    class Adapter(models: List<EpoxyModel<*>>) : SimpleEpoxyAdapter() {

        init {
            addModels(models)
        }
    }
}
