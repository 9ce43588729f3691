/*
 * A text view that, when inflated from XML, reads its customFont attribute and loads that asset
 * path as its typeface. If the font cannot be loaded, it keeps its default typeface.
 */
package se.brinevo.lib.ui.actionbar

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import se.brinevo.launcher.R

class CustomFontView : AppCompatTextView {

    private var context: Context

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyFontAttributes(context, attrs)
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        applyFontAttributes(context, attrs)
        this.context = context
    }

    fun applyFontAttributes(ctx: Context, attrs: AttributeSet?) {
        val typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomFontView)
        val customFont = typedArray.getString(R.styleable.CustomFontView_customFont)
        loadTypeface(ctx, customFont)
        typedArray.recycle()
    }

    /**
     * Returns false and leaves the current typeface unchanged when Typeface.createFromAsset
     * throws, for example for an asset path that does not exist; otherwise it applies the font and
     * returns true.
     */
    fun loadTypeface(ctx: Context, asset: String?): Boolean {
        var typeFace: Typeface?

        try {
            typeFace = Typeface.createFromAsset(ctx.assets, asset)
        } catch (e: Exception) {
            return false
        }

        setTypeface(typeFace)
        return true
    }
}
