/*
 * Renders a teaser vignette as at most one of three child views, chosen by the Vignette subclass:
 * styled text, a loaded image, or a bundled drawable looked up by a fixed key. setVignette sets
 * the visibility of all three views on every call. The image view is loaded even with a null
 * image, and the standard drawable is cleared when it is unused, so reusing the view for another
 * kind hides what the previous vignette showed.
 */
package se.brinevo.lib.content.section.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.VignetteBinding
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.Logger.logError
import app.extensions.setGone
import app.extensions.setPaddingBottom
import app.extensions.setPaddingTop
import app.extensions.setVisible
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette
import se.brinevo.launcher.R
import app.ui.teaser.BorderRadius
import app.ui.extensions.innerPadding
import app.ui.extensions.isCompactWidth

class VignetteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: VignetteBinding

    init {
        binding = VignetteBinding.inflate(LayoutInflater.from(context), this)
    }

    fun resolveBackgroundColor(backgroundColor: Vignette.Text.Color): Int {
        // Only BLACK maps to the neutral color; every other value falls to red.
        val colorResource = when (backgroundColor) {
            Vignette.Text.Color.BLACK -> R.color.expNeutral01
            else -> R.color.textRed
        }
        return context.getCompatColor(colorResource)
    }

    fun getStandardVignetteResource(value: String): Int {
        // Keys are matched exactly and case-sensitively. An unknown key is logged and yields 0
        // instead of a drawable id.
        return when (value) {
            "brinevo-reveals" -> R.drawable.standard_vinjett_brinevo_avslojar
            "brinevo-review" -> R.drawable.standard_vinjett_brinevo_granskar
            "extra" -> R.drawable.standard_vinjett_extra
            "exclusive" -> R.drawable.standard_vinjett_exklusivt
            "extra-picture" -> R.drawable.standard_vinjett_bildextra
            "gt-reveals" -> R.drawable.standard_vinjett_gt_avslojar
            "gt-review" -> R.drawable.standard_vinjett_gt_granskar
            "kvallsposten-reveals" -> R.drawable.standard_vinjett_kvallsposten_avslojar
            "kvallsposten-review" -> R.drawable.standard_vinjett_kvallsposten_granskar
            "police-suspect" -> R.drawable.standard_vinjett_polisen_misstanker
            "shl-extra" -> R.drawable.standard_vinjett_shlextra
            "sportexpressen-reveals" -> R.drawable.standard_vinjett_sportexpressen_avslojar
            "sportexpressen-review" -> R.drawable.standard_vinjett_sportexpressen_granskar
            else -> {
                logError(Exception("Unsupported vignette value: $value"))
                0
            }
        }
    }

    fun setVignette(vignette: Vignette) {
        val textVignette = vignette as? Vignette.Text
        if (textVignette != null) {
            binding.text.setVisible()
        } else {
            binding.text.setGone()
        }

        if (textVignette != null) {
            // setPadding fixes the left and right inset. The top and bottom values it sets are
            // then replaced by the width-dependent calls below.
            val inset = context.innerPadding()
            val bottomPadding = context.dpToPx(4)
            binding.text.setPadding(inset, context.dpToPx(6), inset, bottomPadding)
            binding.text.text = textVignette.text
            // On compact width this gives text size 32 with 12 dp top and 8 dp bottom padding.
            // Otherwise it gives 18 with 6 dp and 4 dp, the same as the initial setPadding.
            binding.text.setTextSize(if (context.isCompactWidth()) 32f else 18f)
            binding.text.setPaddingTop(if (context.isCompactWidth()) context.dpToPx(12) else context.dpToPx(6))
            binding.text.setPaddingBottom(if (context.isCompactWidth()) context.dpToPx(8) else context.dpToPx(4))
            binding.text.setBackgroundColor(resolveBackgroundColor(textVignette.backgroundColor))
        }

        // Only the top corners are rounded, by 8, and the background stays transparent for every
        // vignette kind.
        binding.externalImage.setCornerRadius(BorderRadius(8, 8, 0, 0))
        binding.externalImage.setBackgroundColor(context.getCompatColor(R.color.transparent))

        val imageVignette = vignette as? Vignette.Image
        if (imageVignette != null) {
            binding.externalImage.setVisible()
        } else {
            binding.externalImage.setGone()
        }
        // This is called even when the vignette is not an image, with a null image.
        binding.externalImage.loadImage(imageVignette?.image)

        val standardVignette = vignette as? Vignette.Standard
        if (standardVignette != null) {
            binding.standardImage.setVisible()
        } else {
            binding.standardImage.setGone()
        }
        if (standardVignette != null) {
            binding.standardImage.setImageResource(getStandardVignetteResource(standardVignette.value))
        } else {
            // Clearing the drawable keeps an earlier standard image from showing on a reused view.
            binding.standardImage.setImageDrawable(null)
        }
    }
}
