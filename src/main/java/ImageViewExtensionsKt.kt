/*
 * Extension functions that load images into an ImageView. Generic data goes through the loader
 * returned by HttpClientFactory.createHttpClient. URLs go through Coil's shared loader, with
 * optional rounded corners and with hardware bitmaps controlled by a feature flag. SVG assets are
 * picked by id from a list and drawn with setSvgImage. The first two enqueue a request whose
 * target is the view itself, so the image arrives asynchronously.
 */
package unnamed

import android.widget.ImageView
import androidx.core.view.isInvisible
import app.core.FeatureFlags
import app.core.HttpClientFactory
import app.extensions.floatDpToPx
import app.extensions.setSvgImage
import coil.transform.RoundedCornersTransformation
import coil.Coil
import coil.request.ImageRequest
import org.koin.java.KoinJavaComponent
import se.brinevo.api.config.model.SvgAsset

/**
 * The caller's builder runs after data and target are set, so it can override either.
 */
fun ImageView.loadImage(
  data: Any?,
  builder: ImageRequest.Builder.() -> Unit = {},
) = HttpClientFactory.createHttpClient(context).enqueue(ImageRequest.Builder(context)
                                                            .data(data)
                                                            .target(this)
                                                            .apply { builder() }
                                                            .build())

fun ImageView.loadUrlWithRadius(imageUrl: String, radius: Int = 0) {
  val featureFlags: FeatureFlags by KoinJavaComponent.inject(FeatureFlags::class.java)
  // The flag is read on every call, and hardware bitmaps are allowed only when it is false.
  val shouldDisableHardwareBitmaps = featureFlags.isCoilHardwareExcluded()

  val imageLoader = Coil.imageLoader(context)
  ImageRequest.Builder(context)
    .data(imageUrl)
    .also { requestBuilder ->
      requestBuilder.allowHardware(shouldDisableHardwareBitmaps.not())
      // Radius is in dp and converted to pixels, and zero or negative radius skips the corner
      // transformation.
      if (radius > 0) {
        requestBuilder.transformations(
          RoundedCornersTransformation(
            context.floatDpToPx(
              radius.toFloat()
            ).toFloat()
          )
        )
      }
    }
    .target(this)
    .build()
    .also(imageLoader::enqueue)
}

fun ImageView.loadSvgAsset(
  assetName: String?,
  assets: List<SvgAsset>?,
  matchExactly: Boolean = false,
  width: Int? = null,
  height: Int? = null,
) {
  // An exact match compares the whole id; otherwise an id starting with the name matches (e.g. "play@100").
  val asset = assets?.firstOrNull {
    // With matchExactly and a null name, ids are compared to null.
    if (matchExactly) it.id == assetName else assetName != null && it.id.startsWith(assetName)
  }
  // Any missing input hides the view while keeping its layout space.
  if (assetName == null || assets == null || asset == null) {
    isInvisible = true
    return
  }
  // Explicit width or height overrides the asset's own size.
  setSvgImage(
    svg = asset.svg,
    width = width ?: asset.width,
    height = height ?: asset.height,
  )
}
