/*
 * Caps the button's width at a dimension resource when the parent fixes the width exactly.
 */
package se.brinevo.lib.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import app.extensions.dimenToPixels
import se.brinevo.launcher.R

/**
 * Helper extension of Material buttons to be able to specify max width that goes by specified dimension resource
 * and not autocalculate
 */
class ExpButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    MaterialButton(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST and UNSPECIFIED specs are measured normally, without the cap.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val maxWidth = context.dimenToPixels(R.dimen.paywall_button_max_width)
        val width = MeasureSpec.getSize(widthMeasureSpec)

        // For example, an exact 600px spec with a 400px cap measures at 400px, and a 300px spec
        // stays at 300px.
        val newWidth = if (width > maxWidth) {
            maxWidth
        } else {
            width
        }

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
        // Measures the content with the clamped width as an exact spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
    }
}
