/*
 * Draws a centred row of dots for a ViewPager's pages and slides a highlight dot over them.
 * attachToPager connects the view to a pager through a PagerIndicatorAttacher, which feeds drag
 * progress into onPageScrolled. refreshDotCount and setCurrentPosition read or set the page count
 * and the current page. Drawing depends only on dotCount, currentPosition and offset, so every
 * change to them invalidates the view.
 */
package se.brinevo.lib.content.article.ui.slideshow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.extensions.getCompatColor
import se.brinevo.launcher.R

/**
 * Keeps a [ScrollingPagerIndicator] in step with a pager of type [T].
 */
abstract class PagerAttacher<T> {
    abstract fun attachToPager(indicator: ScrollingPagerIndicator, pager: T)

    abstract fun detachFromPager()

    /** Moves the highlight between two dots while the pager is dragged. */
    protected fun scrollIndicator(indicator: ScrollingPagerIndicator, position: Int, positionOffset: Float) {
        // The highlight is drawn at position plus positionOffset, so an offset of 0.5 from page 1
        // puts it halfway between dots 1 and 2.
        indicator.onPageScrolled(position, positionOffset)
    }
}

/**
 * A row of dots under a slideshow: one per page, the current page's dot highlighted. While a page
 * is dragged the highlight moves between the two dots.
 */
class ScrollingPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * Dots and gaps are both 6 dp, which is 12 px each at density 2.
     */
    private val dotSize = 6 * density
    private val spacing = 6 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotColor = context.getCompatColor(R.color.line1)
    private val selectedColor = context.getCompatColor(R.color.text1)

    private var dotCount = 0
    private var currentPosition = 0
    private var offset = 0f
    private var pager: ViewPager? = null
    private var attacher: PagerAttacher<ViewPager?>? = null

    fun attachToPager(pager: ViewPager) {
        // Detaching first means at most one attacher is connected to a pager at a time.
        detachFromPager()
        this.pager = pager
        attacher = PagerIndicatorAttacher().also { it.attachToPager(this, pager) }
    }

    fun detachFromPager() {
        attacher?.detachFromPager()
        attacher = null
        pager = null
    }

    /** Reads the page count again, e.g. after the pager's adapter changed. */
    fun refreshDotCount() {
        // Without a pager the count drops to 0 and the position is left as it was.
        setDotCount(pager?.adapter?.count ?: 0)
        pager?.let { setCurrentPosition(it.currentItem) }
    }

    fun setDotCount(count: Int) {
        // If the count has not changed, the relayout is skipped.
        if (dotCount == count) return
        dotCount = count
        requestLayout()
        invalidate()
    }

    fun setCurrentPosition(position: Int) {
        // Clamped to the last dot: with 5 dots, position 7 becomes 4. With no dots the range is
        // 0..0, so any position becomes 0.
        currentPosition = position.coerceIn(0, (dotCount - 1).coerceAtLeast(0))
        offset = 0f
        invalidate()
    }

    fun onPageScrolled(position: Int, positionOffset: Float) {
        // This value is not clamped. The offset is drawn as given until the next
        // setCurrentPosition clears it.
        currentPosition = position
        offset = positionOffset
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width covers the dots and the gaps between them. For example, 3 dots of 12 px with
        // 12 px gaps need 3*12 + 2*12 = 60 px, plus padding, and resolveSize then limits that to
        // the spec.
        val width = if (dotCount == 0) 0 else (dotCount * dotSize + (dotCount - 1) * spacing).toInt()
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(dotSize.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With zero or one page nothing is drawn, although measuring still reserves height for one
        // dot.
        if (dotCount <= 1) return
        val total = dotCount * dotSize + (dotCount - 1) * spacing
        // This is the centre of the first dot, with the row centred in the view. For a 100 px wide
        // view and a 60 px row it is 20 + 6 = 26.
        val startX = (width - total) / 2f + dotSize / 2f
        val cy = height / 2f
        val radius = dotSize / 2f
        for (i in 0 until dotCount) {
            paint.color = dotColor
            canvas.drawCircle(startX + i * (dotSize + spacing), cy, radius, paint)
        }
        paint.color = selectedColor
        // Worked example: at position 1 with offset 0.5 and a 24 px step, the highlight is at 26 +
        // 1.5*24 = 62, between the second and third dots.
        val selectedX = startX + (currentPosition + offset) * (dotSize + spacing)
        canvas.drawCircle(selectedX, cy, radius, paint)
    }
}
