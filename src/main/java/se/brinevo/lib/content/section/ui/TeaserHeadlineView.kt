/*
 * Inflates a headline and subheadline pair into a ConstraintLayout and takes an optional text size
 * and line limit from XML attributes. Its setters show each line when its text is non-null and
 * hide it otherwise. The gap above the subheadline is set by updateSubHeadlinePadding, apart from
 * the setters.
 */
package se.brinevo.lib.content.section.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TeaserHeadlineBinding
import app.extensions.floatDpToPx
import app.extensions.setGone
import app.extensions.setPaddingTop
import app.extensions.setVisible
import se.brinevo.launcher.R
import app.ui.extensions.titleTextSize

class TeaserHeadlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: TeaserHeadlineBinding

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = TeaserHeadlineBinding.inflate(layoutInflater, this)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.TeaserHeadlineView)

        // getDimension returns pixels, hence COMPLEX_UNIT_PX. The -1 default marks an absent
        // attribute and leaves the layout's own size.
        val headLineTextSize = attributes.getDimension(R.styleable.TeaserHeadlineView_teaserHeadlineSize, -1f)
        if (headLineTextSize != -1f) {
            binding.headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, headLineTextSize)
        }

        // Here too -1 means unset, so the layout's maxLines stays in force.
        val headLineLines = attributes.getInt(R.styleable.TeaserHeadlineView_teaserMaxLines, -1)
        if (headLineLines != -1) {
            binding.headline.maxLines = headLineLines
        }

        // Recycling must come after every attribute read, since the TypedArray can't be used
        // afterwards.
        attributes.recycle()
    }

    private val subHeadlinePadding: Int by lazy {
        context.floatDpToPx(4f)
    }

    /**
     * With both texts present there is no top padding; if either is null, the subheadline gets the
     * 4 dp gap.
     */
    fun updateSubHeadlinePadding(headline: CharSequence?, subHeadline: CharSequence?) {
        if (headline != null && subHeadline != null) {
            binding.subHeadline.setPaddingTop(0)
        } else {
            binding.subHeadline.setPaddingTop(subHeadlinePadding)
        }
    }

    fun setHeadline(headline: CharSequence?) {
        binding.headline.text = headline
        if (headline != null) {
            binding.headline.setVisible()
        } else {
            binding.headline.setGone()
        }
    }

    fun setSubHeadline(subHeadline: CharSequence?) {
        binding.subHeadline.text = subHeadline
        if (subHeadline != null) {
            binding.subHeadline.setVisible()
        } else {
            binding.subHeadline.setGone()
        }

        // This runs on every call and replaces any size set earlier with the context's title size.
        binding.subHeadline.setTextSize(context.titleTextSize())
    }
}
