/*
 * Loads widget images through a memory LruCache, then a persisted entry in SharedPrefs, and
 * finally a network download, falling back to a default background drawable. loadBitmap drives
 * this path: getCachedBitmap checks both caches, downloadBitmap fetches the image and stores it
 * through cacheBitmap, and the result is then scale-cropped to the density-scaled target size. On
 * versions older than API 31 the corners are also rounded. The companion's memory cache and prefs
 * are shared by every instance.
 */
package sm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.Base64
import android.util.LruCache
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import se.brinevo.launcher.R
import model.Dimensions
import se.brinevo.app_widget.helpers.SharedPrefs

class WidgetBitmapLoader {

    companion object {
        @JvmField
        val instance = WidgetBitmapLoader()
        val prefs = SharedPrefs()
        /**
         * Capacity is one eighth of the maximum heap in KiB, and sizeOf also counts in KiB so the
         * units match; a 256 MiB heap gives 262144 / 8 = 32768 KiB.
         */
        var memoryCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024).toInt() / 8) {
            override fun sizeOf(key: String, bitmap: Bitmap) = bitmap.byteCount / 1024
        }
    }

    fun cacheBitmap(context: Context, imageUrl: String?, bitmap: Bitmap) {
        // Only a URL not yet in memory is stored and persisted, so a repeated URL is never encoded
        // again.
        if (imageUrl != null && memoryCache.get(imageUrl) == null) {
            memoryCache.put(imageUrl, bitmap)
            val diskCacheEntry = BitmapDiskCacheEntry(imageUrl, encodeBitmap(bitmap))
            val prefs = WidgetBitmapLoader.prefs
            prefs.saveBitmap(context, diskCacheEntry)
        }
    }

    fun encodeBitmap(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    fun getCachedBitmap(context: Context, imageUrl: String?): Bitmap? {
        if (imageUrl != null) {
            var cachedBitmap = memoryCache.get(imageUrl)

            if (cachedBitmap != null) {
                return cachedBitmap
            } else {
                val prefs = WidgetBitmapLoader.prefs
                // getBitmap takes no key, so the returned entry is used only when its key equals
                // imageUrl; otherwise the method returns null.
                val entry = prefs.getBitmap(context)

                if (entry != null && entry.getKey() == imageUrl) {
                    cachedBitmap = WidgetBitmapLoader.instance.decodeBitmap(entry.getBitmap())
                    // Promotes the decoded disk entry into memory, so the next lookup skips
                    // decoding.
                    memoryCache.put(imageUrl, cachedBitmap)
                    return cachedBitmap
                }
            }
        }

        return null
    }

    fun downloadBitmap(context: Context, imageUrl: String): Bitmap? {
        try {
            val connection = FirebasePerfUrlConnection.instrument(URL(imageUrl).openConnection()) as HttpURLConnection
            connection.let {
                try {
                    it.doInput = true
                    it.connect()
                    val input = it.inputStream
                    // If decodeStream returns null, the !! throws, and the catch below returns the
                    // fallback image.
                    val bitmap = input.use { stream -> BitmapFactory.decodeStream(stream) }!!
                    cacheBitmap(context, imageUrl, bitmap)
                    return bitmap
                } finally {
                    // Runs on both success and failure, so the connection is always released.
                    it.disconnect()
                }
            }
        } catch (exception: Exception) {
			// Any exception, whether from the URL, the network or decoding, yields the default
			// background, and that fallback is never cached.
			return ContextCompat.getDrawable(context, R.drawable.widget_default_background)?.toBitmap()
        }
    }

    fun loadBitmap(context: Context?, imageUrl: String?, dimensions: Dimensions): Bitmap? {
        return context?.let {
            val bitmap: Bitmap? = if (imageUrl != null) {
                // Checks the caches first and downloads only when both miss.
                getCachedBitmap(context, imageUrl) ?: downloadBitmap(context, imageUrl)
            } else {
                ContextCompat.getDrawable(context, R.drawable.widget_default_background)?.toBitmap()
            }
            val displayMetrics = context.resources.displayMetrics
            return bitmap?.let {
                // The target size is multiplied by display density, so 100 x 50 at density 2.0
                // gives 200 x 100 pixels.
                val scaledBitmap = bitmap.scaleCropBitmap(
                    (dimensions.width * displayMetrics.density).toInt(),
                    (dimensions.height * displayMetrics.density).toInt()
                )
                // From API 31 the image is returned unrounded; older versions round it here using
                // image_radius.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return scaledBitmap
                } else {
                    val radius = context.resources.getDimensionPixelSize(R.dimen.image_radius)
                    return scaledBitmap?.roundCorners(radius)
                }
            }
        }
    }

    fun Bitmap.roundCorners(radius: Int): Bitmap? {
        // ARGB_8888 gives an alpha channel, so the cut corners can become transparent.
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, width, height)
        val rectF = RectF(rect)
        val roundPx = radius.toFloat()

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = 0xFF424242.toInt()
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        // SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, so the corners
        // stay clear and the paint colour itself never appears.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(this, rect, rect, paint)

        return output
    }

    // Scales the bitmap to cover the target area and centres it, cropping the overflow.
    fun Bitmap.scaleCropBitmap(targetWidth: Int, targetHeight: Int): Bitmap? {
        val (sourceWidth, sourceHeight) = Pair(width, height)
        // Uses the larger ratio so both sides cover the target. A 200x100 source sized to 100x100
        // gets scale max(0.5, 1.0) = 1.0 and left = (100 - 200) / 2 = -50, so 50 px is cropped
        // from each side.
        val scale = maxOf(targetWidth.toFloat() / sourceWidth, targetHeight.toFloat() / sourceHeight)
        val (scaledWidth, scaledHeight) = Pair(sourceWidth * scale, sourceHeight * scale)
        val (left, top) = Pair((targetWidth - scaledWidth) / 2, (targetHeight - scaledHeight) / 2)
        val rectF = RectF(left, top, left + scaledWidth, top + scaledHeight)
        // The output keeps the source bitmap's config.
        return Bitmap.createBitmap(targetWidth, targetHeight, config).also {
            val canvas = Canvas(it)
            canvas.drawBitmap(this, null, rectF, null)
        }
    }

    fun decodeBitmap(encodedBitmap: String): Bitmap {
        val decodedBitmapBytes = Base64.decode(encodedBitmap, Base64.NO_WRAP)
        return BitmapFactory.decodeByteArray(decodedBitmapBytes, 0, decodedBitmapBytes.size)
    }
}
