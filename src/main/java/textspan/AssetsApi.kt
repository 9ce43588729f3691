/*
 * Turns a styled-text symbol into an ImageSpan. When an svg asset matches the symbol's asset
 * identifier (looked up with the current dark-mode flag), the svg is rendered to a bitmap at once
 * and the span comes back ready. Otherwise the symbol's image is fetched through a client that
 * adds the device API interceptor. The span comes back empty and gets its bitmap on the main
 * thread once the download decodes. A symbol with neither yields null.
 */
package textspan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import app.extensions.svgToPictureDrawable
import app.ui.extensions.findSvgAsset
import app.ui.extensions.imageUrl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.DeviceApiInterceptor
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import java.io.IOException

/**
 * Builds the inline image spans of styled text (symbols such as a premium mark). A symbol named by
 * assetIdentifier is drawn from the config's svg assets at once; a symbol with an image is loaded
 * from the network (with the device API headers) and drawn when it arrives.
 */
class AssetsApi(
    private val context: Context,
    httpClient: OkHttpClient,
    private val svgs: List<SvgAsset>?,
    interceptor: DeviceApiInterceptor,
) {
    /**
     * A derived client with the interceptor added, so only these image requests carry the device
     * API headers.
     */
    private val client = httpClient.newBuilder().addInterceptor(interceptor).build()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun createSymbolSpan(symbol: TextEntity.Symbol, spanManager: SpanManager): ImageSpan? {
        val asset = svgs?.findSvgAsset(symbol.assetIdentifier, isDarkMode())
        if (asset != null) {
            return ImageSpan(asset.width, asset.height, symbol.scale).apply { setBitmap(renderSvg(asset)) }
        }
        val image = symbol.image ?: return null
        // A missing original height falls back to the width, giving a square box: width 24 and no
        // height gives 24 by 24.
        val span = ImageSpan(image.originalWidth, image.originalHeight ?: image.originalWidth, symbol.scale)
        val request = Request.Builder().url(image.imageUrl()).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = Unit

            override fun onResponse(call: Call, response: Response) {
                // use closes the response. A missing body or undecodable bytes give null, and the
                // span then keeps no bitmap, as it does on a failed call.
                val bitmap = response.use { it.body?.byteStream()?.let(BitmapFactory::decodeStream) }
                // OkHttp calls back on a worker thread, so the bitmap is handed to the span on the
                // main thread.
                if (bitmap != null) mainHandler.post { span.setBitmap(bitmap) }
            }
        })
        return span
    }

    private fun renderSvg(asset: SvgAsset): Bitmap? {
        val density = context.resources.displayMetrics.density
        val drawable = asset.svg.svgToPictureDrawable(density, asset.width, asset.height) ?: return null
        // coerceAtLeast(1) keeps createBitmap from throwing on a zero intrinsic size, since it
        // rejects a width or height of 0.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Only the night bits of uiMode count, so an undefined night mode is treated as light.
     */
    private fun isDarkMode(): Boolean =
        (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES
}
