/*
 * Shows picture items in a swipeable ViewPager with a dot indicator, captions and photo credits.
 * It keeps the pager's wrapper at least as tall as the tallest slide needs. setItems installs the
 * nested adapter and starts a background measurement, whose result is applied on the main thread.
 * If a detach cancels that measurement, the next attach restarts it from the pending list. The
 * companion's font, text size and padding serve both the adapter's views and the measurement, so
 * both work out the same text heights.
 */
package se.brinevo.lib.content.article.ui.slideshow

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.feed.item.PictureViewHolderItem
import app.ui.extensions.contentWidth
import app.ui.extensions.isCompactWidth
import app.ui.extensions.setTextSizePx
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.binding.SlideShowImageItemBinding
import app.ui.binding.SlideShowBinding
import se.brinevo.launcher.R
import app.extensions.dpToPx
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.spToPx
import app.ui.teaser.BorderRadius

class SlideshowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {


    private lateinit var binding: SlideShowBinding
    /**
     * The exact listener instance is kept so a replacement or a detach can remove it from the
     * pager.
     */
    private var slideListener: ViewPager.OnPageChangeListener? = null
    /**
     * A running measurement is cancelled by every new update and by a detach.
     */
    private var minHeightJob: Job? = null
    /**
     * Holds items whose height has not been applied yet. It is cleared once the result lands on
     * Main, and onAttachedToWindow uses it to restart a measurement that a detach cancelled.
     */
    private var pendingMinHeightItems: List<PictureViewHolderItem>? = null

    init {
        binding = SlideShowBinding.inflate(LayoutInflater.from(context), this)
    }

    var currentPosition: Int
        get() = binding.slideshow.currentItem
        set(value) {
            binding.slideshow.currentItem = value
        }

    private fun setSlideListener(slideListener: ViewPager.OnPageChangeListener?) {
        // Removing the previous listener first keeps at most one swipe listener registered through
        // this method.
        this.slideListener?.let {
            binding.slideshow.removeOnPageChangeListener(it)
        }
        slideListener?.let {
            binding.slideshow.addOnPageChangeListener(it)
        }
        this.slideListener = slideListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        slideListener?.let {
            // Removing before adding avoids a double registration; onDetachedFromWindow removed
            // it, and this puts it back.
            binding.slideshow.removeOnPageChangeListener(it)
            binding.slideshow.addOnPageChangeListener(it)
        }
        // A restart happens only when no job is running, for example when the view was detached
        // mid-measurement.
        if (minHeightJob?.isActive != true) {
            pendingMinHeightItems?.let { updateMinHeight(it) }
        }
        binding.indicator.attachToPager(binding.slideshow)
        binding.slideshow.setPageMargin(
            context.dpToPx(
                if (context.isCompactWidth()) {
                    32
                } else {
                    16
                }
            )
        )
        // The icon's sizes and margins depend on isCompactWidth, so they are applied again on
        // every attach.
        applyGalleryIconStyle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        slideListener?.let {
            binding.slideshow.removeOnPageChangeListener(it)
        }
        binding.indicator.detachFromPager()
        // pendingMinHeightItems stays set, so the next attach can redo the cancelled measurement.
        minHeightJob?.cancel()
    }


    /**
     * Needs more than two items and API 23+, since StaticLayout.Builder exists only from API 23.
     * Measuring runs off the main thread and the result is applied on Main. With a 360px content
     * width the image part is 360 × 9/16 = 202.5px, plus the tallest item's text height.
     */
    fun updateMinHeight(items: List<PictureViewHolderItem>) {
        // Cancelling first keeps an older measurement from applying its height over the one for
        // the new list.
        minHeightJob?.cancel()
        pendingMinHeightItems = null
        // With two or fewer items, or below API 23, nothing is kept pending and the wrapper keeps
        // its previous min height.
        if (items.size > 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingMinHeightItems = items
            minHeightJob = CoroutineScope(Dispatchers.Default).launch {
                // Min height: 16:9 image height from the content width plus the tallest item's text height
                val parts = "16:9".split(":")
                // The ratio is height over width: 9 / 16 = 0.5625.
                val aspectRatio = parts[1].toFloat() / parts[0].toFloat()
                // The same pixel width gives both the image height and the text wrapping width, as
                // each page's text spans the content width.
                val width = context.contentWidth().roundToInt()
                val imageHeight = width * aspectRatio
                // The tallest item's text height counts, so no later page outgrows it; 0 if nothing is measured.
                val textHeight: Int = measureItemHeights(items, width).maxOrNull() ?: 0
                val minHeight = imageHeight + textHeight
                withContext(Dispatchers.Main) {
                    // The view is touched only on Main. Clearing the pending list marks the update
                    // as done, so a later attach does not measure again.
                    binding.slideshowWrapper.minHeight = minHeight.roundToInt()
                    pendingMinHeightItems = null
                }
            }
        }
    }

    private fun createTextPaint(context: Context): TextPaint {
        // Converts the sp size to pixels with the display metrics; for example, 16sp at a scaled
        // density of 2.0 gives 32px, the size the adapter's TextViews use.
        val textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, getTextSize(context), context.resources.displayMetrics
        )
        return TextPaint().apply {
            typeface = loadTypeface(context)
            this.textSize = textSize
        }
    }

    fun setItems(items: List<PictureViewHolderItem>) {
        // A tap on a slide's image fires the gallery icon's click handler, so both lead to the
        // same action.
        binding.slideshow.adapter = SlideshowAdapter(items) { binding.slideshowGalleryIcon.callOnClick() }
        updateMinHeight(items)
    }

    fun setSwipeListener(listener: () -> Unit) {
        // Only onPageSelected is forwarded, so the listener runs once per page change, including
        // changes made through currentPosition.
        setSlideListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    listener()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            }
        )
    }

    private fun measureItemHeights(items: List<PictureViewHolderItem>, width: Int): List<Int> {
        // One paint and one padding value serve every item.
        val textPaint = createTextPaint(context)
        val padding = getPadding(context)
        // Each item's height is caption height plus credit height plus one padding; for example,
        // 44 + 22 + 16 = 82px. A missing caption or credit counts as 0.
        return items.map {
            // The credit is built the same way as in the adapter, so the measured text matches
            // what is shown.
            val authorText = it.authorName?.let { name -> "Foto: $name" } ?: ""
            // Matches the two-line cap on the caption TextView in the adapter.
            val maxLines = 2
            val textLayout: StaticLayout? = if (!it.text.isNullOrEmpty()) {
                buildTextLayout(it.text, textPaint, width, maxLines)
            } else {
                null
            }
            val authorLayout: StaticLayout? = if (!it.authorName.isNullOrEmpty()) {
                buildTextLayout(authorText, textPaint, width, maxLines = 0)
            } else {
                null
            }
            (textLayout?.height ?: 0) + (authorLayout?.height ?: 0) + padding
        }
    }

    private fun applyGalleryIconStyle() {
        // Both sizes are converted from sp to pixels before they are passed on.
        binding.slideshowGalleryIcon.setTextSizePx(
            binding.root.context.spToPx(12).toFloat(), binding.root.context.spToPx(14).toFloat()
        )

        val horizontalPadding = context.dpToPx(
            if (context.isCompactWidth()) 12 else 8
        )
        binding.slideshowGalleryIcon.setPadding(
            horizontalPadding, 0, horizontalPadding, 0
        )

        binding.slideshowGalleryIcon.layoutParams.height = context.dpToPx(
            if (context.isCompactWidth()) 32 else 24
        )

        // One value serves as both the end and the bottom margin, applied only when the params
        // support margins.
        val margin = context.dpToPx(
            if (context.isCompactWidth()) 16 else 8
        )

        (binding.slideshowGalleryIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginEnd = margin
            bottomMargin = margin
        }
    }

    private fun buildTextLayout(
        text: String, textPaint: TextPaint, width: Int, maxLines: Int
    ): StaticLayout {
        // Wraps at width pixels from the leading edge, with plain line spacing (no extra,
        // multiplier 1) and font padding included; text past maxLines is cut with an ellipsis at
        // the end.
        return StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0f, 1f)
            .setIncludePad(true).setMaxLines(maxLines).setEllipsize(ELLIPSIZE).build()
    }


    /**
     * Pages are built on demand from items. The page's root view is the key object for each
     * position, so isViewFromObject compares by equality.
     */
    class SlideshowAdapter(
        private val items: List<PictureViewHolderItem>,
        private val clickListener: () -> Unit
    ) : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without attaching, because the page is added to the container explicitly
            // further down.
            val binding = inflateBinding(container)
            val item = items[position]
            val context = binding.root.context

            binding.text.text = item.text
            binding.image.setImage(item.image, item.preferredAspectRatio)

            binding.author.text = "Foto: ${item.authorName}"

            binding.author.apply {
                if (item.authorName.isNullOrBlank()) {
                    setGone()
                } else {
                    setVisible()
                }
            }

            binding.text.apply {
                if (item.text.isNullOrBlank()) {
                    setGone()
                } else {
                    setVisible()
                }
            }

            // With neither caption nor credit, the text area gets no top margin; otherwise it gets
            // the same padding the measurement adds per item.
            if (item.text.isNullOrBlank() && item.authorName.isNullOrBlank()) {
                (binding.textWrapper.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
            } else {
                val topMargin = getPadding(context)
                (binding.textWrapper.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = topMargin
            }

            // apply ratio dynamically
            binding.image.layoutParams = (binding.image.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // "H" derives the height from the width at 16:9, matching the factor that
                // updateMinHeight uses.
                dimensionRatio = "H,16:9"
            }

            binding.image.setOnClickListener { clickListener() }
            with(binding.text) {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, getTextSize(context)
                )
                typeface = loadTypeface(context)
                maxLines = 2
                ellipsize = ELLIPSIZE
            }
            binding.author.apply {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, getTextSize(context)
                )
                typeface = loadTypeface(context)
            }
            // All four corners use the same CARD_RADIUS.
            binding.image.radius = BorderRadius(CARD_RADIUS, CARD_RADIUS, CARD_RADIUS, CARD_RADIUS)

            // ViewPager expects instantiateItem to add the page to the container itself.
            container.addView(binding.root)

            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            // Removes the root view that instantiateItem returned for this position.
            container.removeView(view as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return items.size
        }

        private fun inflateBinding(container: ViewGroup): SlideShowImageItemBinding {
            return SlideShowImageItemBinding.inflate(
                LayoutInflater.from(container.context), container, false
            )
        }
    }


    companion object {
        /**
         * Shared by the caption TextView and the StaticLayout measurement, so both truncate the
         * same way.
         */
        val ELLIPSIZE = TextUtils.TruncateAt.END

        private const val CARD_RADIUS = 8


        fun loadTypeface(context: Context): Typeface? {
            // ResourcesCompat.getFont can return null, hence the nullable type.
            return ResourcesCompat.getFont(context, R.font.inter_regular)
        }

        fun getTextSize(context: Context): Float {
            // The value is in sp, and callers convert it with COMPLEX_UNIT_SP.
            return if (context.isCompactWidth()) 16f else 14f
        }

        /**
         * Returns pixels: 8dp on compact widths and 4dp otherwise. It serves as the text area's
         * top margin and is added once to each measured item.
         */
        fun getPadding(context: Context): Int {
            val padding = if (context.isCompactWidth()) {
                8
            } else {
                4
            }
            return context.dpToPx(padding)

        }
    }
}
