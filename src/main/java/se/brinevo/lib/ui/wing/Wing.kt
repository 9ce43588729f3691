/*
 * Shows a text label on a strip with a rounded top-left and bottom-right corner. bindWing styles
 * it from an API wing and a teaser image style, and setWingTag styles it from a tag. Both paths
 * set the text and the background colour, size and pad the label, and then set the corners through
 * the inherited setRadius. The colour must be set before the corners: on the first call no shape
 * drawable exists yet, so the colour is only stored and is applied when setCorners builds the
 * drawable.
 */
package se.brinevo.lib.ui.wing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.setGone
import app.extensions.setVisible
import app.section.SectionModel.TeaserWidget2.TeaserImageStyle
import app.ui.binding.WingBinding
import app.ui.extensions.isCompactWidth
import app.ui.teaser.BorderRadius
import se.brinevo.api.gyarados.model.common.WingTag
import se.brinevo.launcher.R
import se.brinevo.lib.view.ExpRoundableFrameLayout
import se.brinevo.api.gyarados.model.common.Wing as ApiWing

class Wing @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ExpRoundableFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in init, so the non-null binding getter cannot throw after construction.
     */
    private var _binding: WingBinding? = null

    val binding: WingBinding
        get() = _binding!!

    init {
        // Inflates the label layout with this view as its parent.
        _binding = WingBinding.inflate(LayoutInflater.from(context), this)
        // Removes the shadow so that only the rounded background shows.
        elevation = 0.0f
    }

    /**
     * Pads the text label, not the frame, converting each dp value to pixels.
     */
    private fun setInnerPadding(leftDp: Int, topDp: Int, rightDp: Int, bottomDp: Int) {
        binding.textLabel.setPadding(
            context.dpToPx(leftDp),
            context.dpToPx(topDp),
            context.dpToPx(rightDp),
            context.dpToPx(bottomDp)
        )
    }

    private fun setCorners(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        setRadius(
            BorderRadius(
                topLeft = topLeft,
                topRight = topRight,
                bottomRight = bottomRight,
                bottomLeft = bottomLeft
            )
        )
    }

    fun bindWing(
        layout: TeaserImageStyle,
        wing: ApiWing?,
        bottomRightRadius: Int? = null
    ) {
        // A null wing hides the view and returns before any styling, so the styling from an
        // earlier bind stays in place.
        if (wing == null) {
            setGone()
            return
        } else {
            setVisible()
        }

        val compactWidth = context.isCompactWidth()
        binding.textLabel.text = wing.label

        setBackgroundColor(context.getCompatColor(R.color.bgDark2))
        binding.textLabel.setTextColor(context.getCompatColor(R.color.textLight2))
        // Each style sets the label size in sp and the padding in dp, then yields the default
        // bottom-right radius: 4 for the partial-width styles and 8 for L100. For example, L50 at
        // compact width gives 12sp, padding 8/4/6/3 and radius 4.
        val radius = when (layout) {
            TeaserImageStyle.L20,
            TeaserImageStyle.L33,
            TeaserImageStyle.L50,
            TeaserImageStyle.L66,
            TeaserImageStyle.L80 -> {
                if (compactWidth) {
                    binding.textLabel.setTextSize(12f)
                    setInnerPadding(8, 4, 6, 3)
                } else {
                    binding.textLabel.setTextSize(10f)
                    setInnerPadding(8, 2, 6, 3)
                }
                4
            }
            TeaserImageStyle.L100 -> {
                if (compactWidth) {
                    binding.textLabel.setTextSize(14f)
                    setInnerPadding(12, 3, 12, 3)
                } else {
                    binding.textLabel.setTextSize(12f)
                    setInnerPadding(10, 3, 8, 3)
                }
                8
            }
        }
        // A non-null bottomRightRadius overrides the style's radius; the top-right and bottom-left
        // corners stay square.
        setCorners(8, 0, bottomRightRadius ?: radius, 0)
    }

    /**
     * Leaves the visibility and the text colour as they are, so a hidden or earlier-bound view
     * keeps that state.
     */
    fun setWingTag(wingTag: WingTag) {
        val compactWidth = context.isCompactWidth()
        binding.textLabel.text = wingTag.name
        setBackgroundColor(context.getCompatColor(R.color.brand))

        if (compactWidth) {
            binding.textLabel.setTextSize(18f)
            setInnerPadding(16, 6, 16, 6)
        } else {
            binding.textLabel.setTextSize(16f)
            setInnerPadding(16, 5, 16, 5)
        }
        // Rounds the top-left and bottom-right corners by 16dp, whichever width class applies.
        setCorners(16, 0, 16, 0)
    }
}
