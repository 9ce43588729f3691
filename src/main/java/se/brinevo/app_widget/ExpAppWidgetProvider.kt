/*
 * Drives a home-screen widget that shows one teaser: a headline drawn into a bitmap with part of
 * it in a highlight color, an image, a refresh button and a tap target that opens a link. System
 * updates and refresh taps first bind default actions to the views, then fetch content
 * asynchronously, cache the resulting teaser and render it. If the response is unsuccessful or
 * empty, the last cached teaser is rendered instead. Widget sizes are read from the options bundle
 * as an orientation-dependent min/max pair and stored per widget, so later renders can reuse them
 * when the bundle has none. Taps and refreshes come back to this provider as broadcasts with
 * custom actions, which onReceive dispatches.
 */
package se.brinevo.app_widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.core.net.toUri

import app.widget.WidgetRepository
import app.widget.WidgetTeaser

import se.brinevo.launcher.R

import model.Dimensions

import dispatch.DispatcherHolder

import se.brinevo.app_widget.helpers.SharedPrefs

import sm.LinkBuilder
import sm.WidgetBitmapLoader

/**
 * A widget provider class for handling widget-related intents.
 * This class extends AppWidgetProvider and implements the necessary methods for managing widget updates and events.
 */
class ExpAppWidgetProvider : AppWidgetProvider() {

    /**
     * Holds the last teaser and the per-widget sizes, so failed fetches and option changes can
     * render without a network call.
     */
    private val prefs = SharedPrefs()
    private val repository = WidgetRepository()
    private val dispatcher = DispatcherHolder
    /**
     * Supplies the web URL used as the tap target until a teaser with its own link has been
     * rendered.
     */
    private val linkProvider = LinkBuilder()

    private fun fetchAndUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        isUpdateClicked: Boolean = false
    ) {
        // One RemoteViews instance is shared by the binding step and the later render, so actions
        // set here stay in place unless renderWidgets overrides them.
        val views = RemoteViews(context.packageName, R.layout.app_widget)
        // Runs before the fetch so the widget shows the progress state and working actions while
        // the request is pending.
        bindWidgetActions(context, appWidgetManager, appWidgetIds, views, isUpdateClicked)
        dispatcher.launch {
            val response = repository.loadTopNews(context)
            val content = response.body()?.content
            // Needs both a successful status and non-null content; a successful reply with an
            // empty body takes the cached path, where the teaser may be null.
            if (response.isSuccessful && content != null) {
                val teaser = repository.buildTeaser(context, content)
                // Saved before rendering so that option changes and later failed fetches show this
                // teaser.
                prefs.saveTeaser(context, teaser)
                renderWidgets(context, appWidgetManager, appWidgetIds, teaser, views)
            } else {
                renderWidgets(context, appWidgetManager, appWidgetIds, prefs.getTeaser(context), views)
            }
        }
    }

    /**
     * Called when the widget is updated.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // System-driven updates pass isUpdateClicked as false, so no progress bar is shown.
        fetchAndUpdate(context, appWidgetManager, appWidgetIds)
    }

    /**Called when the widget options are changed.*/
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        widgetInfo: Bundle
    ) {
        // A size change is rendered from the stored teaser only, without a network request.
        context?.let { ctx ->
            if (appWidgetManager != null) {
                // Called only for its side effect of storing the new size for this widget id;
                // renderWidgets resolves the size again from the manager's options.
                resolveDimensions(widgetInfo, ctx, appWidgetId)
                val teaser = prefs.getTeaser(ctx)
                val views = RemoteViews(ctx.packageName, R.layout.app_widget)
                views.setOnClickPendingIntent(R.id.button, createDefaultClickIntent(ctx))
                views.setOnClickPendingIntent(R.id.update_btn, createUpdateIntent(ctx))
                renderWidgets(ctx, appWidgetManager, intArrayOf(appWidgetId), teaser, views)
            }
        }
    }

    /**
     * Handles the onReceive event for the widget.
     * This is called when the widget receives an intent.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // super runs first so AppWidgetProvider still routes the standard widget broadcasts to
        // onUpdate and onAppWidgetOptionsChanged.
        super.onReceive(context, intent)
        when {
            // Kotlin's nullable equals returns false for a null action, so intents without one
            // match neither branch.
            intent?.action.equals(ACTION_WIDGET_UPDATE) -> {
                context?.let {
                    val widgetManager = AppWidgetManager.getInstance(it)
                    updateAllWidgets(it, widgetManager)
                }
            }

            intent?.action.equals(ACTION_WIDGET_CLICKED) -> {
                openLink(context, intent)
            }
        }
    }

    /**
     *    Colors the word range red where provided by the API
     */
    fun buildHeadline(context: Context?, headline: String?, offset: Int?, length: Int?): SpannableStringBuilder? {
        // Returns null when the context or headline is missing. offset and offset + length must
        // lie inside the headline, because setSpan throws on an out-of-range span. Example: for
        // "Big news today" with offset 4 and length 4, only "news" is colored; a length of 0 adds
        // an empty span that colors nothing.
        if (context == null || headline == null) return null
        val spannable = SpannableStringBuilder(headline)
        if (offset != null && length != null) {
            val color = ContextCompat.getColor(context, R.color.expRed03PLM)
            spannable.setSpan(ForegroundColorSpan(color), offset, offset + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }


    /** Renders a styled text into a bitmap.*/
    private fun renderTextBitmap(
        context: Context,
        dimensions: Dimensions,
        textSize: Float,
        styledText: SpannableStringBuilder
    ): Bitmap? {
        // Dimensions are in dp and are converted to pixels here; the width also loses the padding
        // removed in computeTextWidth.
        val density = context.resources.displayMetrics.density
        val maxTextWidth = computeTextWidth(dimensions.width, density)
        val maxTextHeight = (dimensions.height * density).toInt()

        // A widget 40 dp wide or less, or with zero height, yields no bitmap, and the caller then
        // passes null to setImageViewBitmap.
        if (maxTextWidth <= 0 || maxTextHeight <= 0) return null

        val bitmap = createBitmap(maxTextWidth, maxTextHeight)
        val canvas = Canvas(bitmap)

        val textPaint = createTextPaint(textSize, context)
        // The text wraps at the canvas width, which is the padded text width computed above.
        val textLayout = createLayout(styledText, textPaint, canvas.width)

        // Shrinks the bitmap to the text height when the text is shorter, and never grows it;
        // taller text is cut at the bottom. Example: a 300 px bitmap holding a 180 px layout
        // becomes 180 px high.
        bitmap.height = clampHeight(textLayout.height, bitmap.height)

        // The layout is drawn at the origin with no translation, so save and restore only guard
        // the canvas state.
        canvas.save()
        textLayout.draw(canvas)
        canvas.restore()

        return bitmap
    }

    private fun clampHeight(textLayoutHeight: Int, bitmapHeight: Int): Int {
        // Returns the smaller of the two heights.
        return if (textLayoutHeight > bitmapHeight) bitmapHeight else textLayoutHeight
    }

    /** Creates a TextPaint instance with the specified text size.*/
    private fun createTextPaint(textSize: Float, context: Context): TextPaint {
        // The font is loaded from the app's assets again on every call.
        val typeface = Typeface.createFromAsset(context.assets, "siri_black_condensed.ttf")
        // Converts the dp size to pixels: 20 dp at density 2.0 gives 40 px.
        val textSizePx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, context.resources.displayMetrics)
        return TextPaint(Paint.FILTER_BITMAP_FLAG).apply {
            isAntiAlias = true
            isSubpixelText = true
            this.typeface = typeface
            color = Color.WHITE
            this.textSize = textSizePx
            textAlign = Paint.Align.LEFT
        }
    }

    private fun computeTextWidth(width: Int, density: Float): Int {
        // The result is (width − 40) × density, truncated. Example: 250 dp at density 2.0 gives
        // 500 − 48 − 32 = 420 px.
        val horizontalPadding = 16
        val leftOffset = 24
        val totalWidthWithPadding = width * density - leftOffset * density
        return (totalWidthWithPadding - horizontalPadding * density).toInt()
    }

    /** Creates and configures a StaticLayout instance for a given text.*/
    private fun createLayout(text: SpannableStringBuilder, textPaint: TextPaint, width: Int): StaticLayout {
        // From API 23 the builder caps the headline at three lines and ends it with an ellipsis.
        // The older constructor sets neither, so longer text there is limited only by the height
        // clamp in renderTextBitmap.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false)
                .setMaxLines(3)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
        } else {
            @Suppress("DEPRECATION")
            StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        }
    }

    /**
     * Resolves the dimensions of an app widget from the given widget info.
     */
    private fun resolveDimensions(widgetInfo: Bundle, context: Context, appWidgetId: Int): Dimensions {
        // Portrait uses the minimum width and maximum height; landscape uses the maximum width and
        // minimum height.
        val currentOrientation = context.resources?.configuration?.orientation
        // getInt returns 0 for a missing key, and the check below treats 0 as an unknown size.
        var width = widgetInfo.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        var height = widgetInfo.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = widgetInfo.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
            height = widgetInfo.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        }

        // A usable size is stored for this widget id. Otherwise the last stored size for that id
        // is returned.
        return when {
            width > 0 && height > 0 -> Dimensions(width, height).also {
                prefs.saveDimensions(context, appWidgetId, it)
            }

            else -> prefs.getDimensions(context, appWidgetId)
        }
    }

    /**
     * Determines the text size for a widget text view based on the available width.
     *
     * @param [width] The width of the widget.
     * @return The text size in dp units.
     */
    private fun textSizeForWidth(width: Int): Float = when {
        // The thresholds are strict: 301 dp gives 24, exactly 300 gives 20, 200 gives 16, and 150
        // or less gives 14.
        width > 300 -> 24f
        width > 200 -> 20f
        width > 150 -> 16f
        else -> 14f
    }

    /**
     * Writes the same RemoteViews into every listed widget, recomputing size and text for each one
     * before its updateAppWidget call. After the loop, dimension holds only the last widget's
     * size, and the block after the loop acts on that value alone.
     */
    private fun renderWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        teaser: WidgetTeaser?, views: RemoteViews
    ) {
        // Populate the views with the top news content.
        var dimension = Dimensions(0, 0)
        for (appWidgetId in appWidgetIds) {
            // Reverses the refresh state set by bindWidgetActions.
            views.setViewVisibility(R.id.progress_bar, View.GONE)
            views.setViewVisibility(R.id.update_btn, View.VISIBLE)

            // The size is read per widget, so instances of different sizes get their own text size
            // and bitmap.
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            dimension = resolveDimensions(options, context, appWidgetId)
            val textSize = textSizeForWidth(dimension.width)

            // A teaser without a link is treated as no content and gets the default title, even if
            // it has a headline.
            if (teaser?.linkUrl != null) {
                // Each newline is replaced by exactly one space, so redOffset and redLength still
                // point at the same characters.
                val sanitizedHeadline = teaser.headline?.replace("\n", " ")

                // All click intents use request code 0 and differ only in extras, so they match
                // one PendingIntent. FLAG_UPDATE_CURRENT therefore overwrites its link with this
                // teaser's link.
                views.setOnClickPendingIntent(R.id.button, createClickIntent(context, teaser))
                views.setOnClickPendingIntent(R.id.update_btn, createUpdateIntent(context))

                val styledText =
                    buildHeadline(context, sanitizedHeadline, teaser.redOffset, teaser.redLength)

                styledText?.let {
                    // With a known size the headline is drawn as a bitmap in the asset font;
                    // without one it is shown as plain styled text in the headline view.
                    if (dimension.width > 0 && dimension.height > 0) {
                        val bitmap = renderTextBitmap(context, dimension, textSize, it)
                        views.setImageViewBitmap(R.id.text_bitmap, bitmap)
                        views.setViewVisibility(R.id.headline, View.GONE)
                        views.setViewVisibility(R.id.text_bitmap, View.VISIBLE)
                    } else {
                        views.setTextViewText(
                            R.id.headline,
                            buildHeadline(context, teaser.headline, teaser.redOffset, teaser.redLength)
                        )
                        views.setViewVisibility(R.id.headline, View.VISIBLE)
                        views.setViewVisibility(R.id.text_bitmap, View.GONE)
                    }
                }
            } else {
                // The tap target keeps whatever action was already set on these views.
                showDefaultTitle(context, views, dimension, textSize)
            }

            // The teaser image needs a known size, which is passed to the loader together with
            // teaser?.image; that image is null when there is no teaser.
            if (dimension.height > 0 && dimension.width > 0) {
                views.setViewVisibility(R.id.image_fallback, View.GONE)
                views.setViewVisibility(R.id.image, View.VISIBLE)
                // Through RemoteViews, setInt calls setBackgroundResource on the view. The rounded
                // background pairs with the image here, and the plain one pairs with the fallback
                // in showFallbackImage.
                views.setInt(R.id.text_wrapper, "setBackgroundResource", R.drawable.text_background_rounded_corners)
                views.setImageViewBitmap(
                    R.id.image, WidgetBitmapLoader.instance.loadBitmap(context, teaser?.image, dimension)
                )
            }
            // Each widget is pushed at once, because the next iteration changes the same
            // RemoteViews.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
        // Runs only when the last widget's size is 0×0. It switches to the fallback image and a
        // text headline and pushes only the last widget id. A size with just one zero side
        // triggers neither this block nor the image branch.
        if (dimension.height == 0 && dimension.width == 0) {
            showFallbackImage(views)
            views.setTextViewText(
                R.id.headline,
                buildHeadline(context, teaser?.headline, teaser?.redOffset, teaser?.redLength)
            )
            views.setViewVisibility(R.id.headline, View.VISIBLE)
            views.setViewVisibility(R.id.text_bitmap, View.GONE)
            // lastOrNull keeps an empty id array from throwing.
            appWidgetIds.lastOrNull()?.let { appWidgetManager.updateAppWidget(it, views) }
        }
    }

    private fun bindWidgetActions(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        views: RemoteViews,
        isUpdateClicked: Boolean
    ) {
        // Pushes the default tap and refresh actions to every widget before any data arrives. For
        // a refresh tap it also swaps the refresh button for the progress bar, and renderWidgets
        // swaps them back.
        for (appWidgetId in appWidgetIds) {
            views.setViewVisibility(R.id.update_btn, View.VISIBLE)
            views.setOnClickPendingIntent(R.id.button, createDefaultClickIntent(context))
            views.setOnClickPendingIntent(R.id.update_btn, createUpdateIntent(context))
            if (isUpdateClicked) {
                views.setViewVisibility(R.id.progress_bar, View.VISIBLE)
                views.setViewVisibility(R.id.update_btn, View.GONE)
            }
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    private fun updateAllWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager
    ) {
        // A refresh covers every instance of this provider, because the update intent carries no
        // widget id.
        val thisWidget = ComponentName(context.packageName, ExpAppWidgetProvider::class.java.name)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)
        fetchAndUpdate(context, appWidgetManager, appWidgetIds, true)
    }

    private fun openLink(context: Context?, intent: Intent?) {
        // If the extra is missing, the tap does nothing.
        val linkUrl = intent?.getStringExtra(PARAM_WIDGET_LINK_URL)
        if (linkUrl != null) {
            val launchIntent = Intent(Intent.ACTION_VIEW, linkUrl.toUri())
            // The receiver's context is not an Activity, so startActivity needs the new-task flag.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            launchIntent.putExtra("origin", "widget")
            context?.startActivity(launchIntent)
            intent?.removeExtra(PARAM_WIDGET_LINK_URL)
        }
    }

    companion object {
        /**
         * These action strings tie the PendingIntents built below to the branches in onReceive;
         * changing one side alone breaks taps or refreshes.
         */
        private const val ACTION_WIDGET_CLICKED = "ExpWidgetClicked"
        private const val ACTION_WIDGET_UPDATE = "ExpWidgetUpdate"
        private const val PARAM_WIDGET_LINK_URL = "linkUrl"
    }

    private fun showFallbackImage(views: RemoteViews) {
        // Swaps the teaser image for the bundled default background and uses the plain text
        // background.
        views.setViewVisibility(R.id.image_fallback, View.VISIBLE)
        views.setViewVisibility(R.id.image, View.GONE)
        views.setInt(R.id.text_wrapper, "setBackgroundResource", R.drawable.text_background)
        views.setImageViewResource(R.id.image_fallback, R.drawable.widget_default_background)
    }

    private fun showDefaultTitle(context: Context, views: RemoteViews, dimension: Dimensions, textSize: Float) {
        val defaultTitle = context.resources.getString(R.string.widget_default_title)
        // Offset 0 and length 0 add an empty span, so the default title has no highlighted part.
        val defaultText = buildHeadline(context, defaultTitle, 0, 0)
        // Only the bitmap is set; the visibility of headline and text_bitmap stays as earlier
        // steps left it.
        defaultText?.let {
            val bitmap = renderTextBitmap(context, dimension, textSize, it)
            views.setImageViewBitmap(R.id.text_bitmap, bitmap)
        }
    }

    /**
     * Creates a PendingIntent for widget updates.
     */
    private fun createUpdateIntent(context: Context): PendingIntent {
        // The intent names this provider explicitly, so the broadcast reaches onReceive with
        // ACTION_WIDGET_UPDATE.
        val updateIntent = Intent(context, ExpAppWidgetProvider::class.java)
        updateIntent.action = ACTION_WIDGET_UPDATE
        // From API 31 a mutability flag is required. The two flags are distinct bits, so + gives
        // the same value as a bitwise or.
        return PendingIntent.getBroadcast(
            context,
            0,
            updateIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE + PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createClickIntent(context: Context, teaser: WidgetTeaser?): PendingIntent {
        // The link is null when the teaser or its link is null; renderWidgets calls this only
        // after checking linkUrl is non-null.
        val clickIntent = Intent(context, ExpAppWidgetProvider::class.java)
        clickIntent.action = ACTION_WIDGET_CLICKED
        clickIntent.putExtra(PARAM_WIDGET_LINK_URL, teaser?.linkUrl)
        return PendingIntent.getBroadcast(
            context, 0, clickIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE + PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createDefaultClickIntent(context: Context): PendingIntent {
        val clickIntent = Intent(context, ExpAppWidgetProvider::class.java)
        clickIntent.action = ACTION_WIDGET_CLICKED
        // Uses the web URL from LinkBuilder, so a tap opens a page even before any teaser has
        // loaded.
        clickIntent.putExtra(PARAM_WIDGET_LINK_URL, linkProvider.buildWebUrl(context))
        return PendingIntent.getBroadcast(
            context, 0, clickIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE + PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
