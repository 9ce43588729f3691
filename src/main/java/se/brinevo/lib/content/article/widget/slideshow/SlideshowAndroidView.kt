/*
 * Shows article images in a ViewPager with a page indicator that is bound to it when the view
 * attaches. The view passes itself to the SlideshowAdapter as its click listener and forwards each
 * image click to whichever listener was set last. Page change listeners pass straight through to
 * the pager. Margins and the indicator colour are set from outside.
 */
package se.brinevo.lib.content.article.widget.slideshow

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.view_slideshow.view.*
import se.brinevo.api.config.model.ContentTheme
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.launcher.R
import se.brinevo.lib.content.MasterDecorator
import se.brinevo.lib.view.WrapContentViewPager
import se.brinevo.shared.extensions.setCompoundDrawableResources

class SlideshowAndroidView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
        SlideshowView, SlideshowView.OnClickListener {

    /**
     * Resource dimension converted to pixels and truncated to Int, used as both the start and end
     * margin.
     */
    private val sideMargin: Int = context.resources.getDimension(R.dimen.image_margin).toInt()
    /**
     * Kept separate from the adapter, which holds this view, so the listener can change without
     * rebuilding the adapter.
     */
    private var listener: SlideshowView.OnClickListener? = null

    override fun setItems(items: List<ArticleBodyImage>, decorator: MasterDecorator, theme: ContentTheme) {
        // Replaces the adapter on every call.
        slideshow.adapter = SlideshowAdapter(items, decorator, this)
    }

    override fun toggleMargins(doApply: Boolean) {
        if (doApply) {
            // Replaces the layout params entirely, so any other params set on this view are lost
            // in both branches.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        marginStart = sideMargin
                        marginEnd = sideMargin
                    }
        } else {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Requires slideshow to be a WrapContentViewPager, and rebinds the indicator on every
        // attach.
        indicator.setViewPager(slideshow as WrapContentViewPager)
        slideshow_gallery_icon.setCompoundDrawableResources(R.drawable.ic_caption)
    }

    override fun setCurrentPosition(pos: Int) {
        slideshow.currentItem = pos
    }

    override fun setOnClickListener(listener: SlideshowView.OnClickListener?) {
        this.listener = listener
    }

    override fun setViewPagerListener(listener: ViewPager.OnPageChangeListener) {
        slideshow.addOnPageChangeListener(listener)
    }

    /**
     * Called by SlideshowAdapter. The click is dropped if no listener is set.
     */
    override fun onClick(item: ArticleBodyImage) {
        listener?.onClick(item)
    }

    override fun setTheme(theme: ContentTheme) {
        indicator.setIndicatorColor(theme.tintColor)
    }

    /**
     * Pass the same instance given to setViewPagerListener.
     */
    override fun removeViewPagerListener(listener: ViewPager.OnPageChangeListener) {
        slideshow.removeOnPageChangeListener(listener)
    }
}
