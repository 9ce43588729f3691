package unnamed

import android.widget.ImageView
import androidx.core.view.isInvisible
import app.core.FeatureFlags
import app.core.HttpClientFactory
import app.extensions.dpToPx
import app.extensions.setSvgImage
import app.image.transform.CornerRadiusTransformation
import app.ui.extensions.findSvgAsset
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
  // When this flag is set, hardware bitmaps are disallowed for the request.
  val shouldDisableHardwareBitmaps = featureFlags.isCoilHardwareExcluded()

  val imageLoader = Coil.imageLoader(context)
  ImageRequest.Builder(context)
    .data(imageUrl)
    .also { requestBuilder ->
      requestBuilder.allowHardware(shouldDisableHardwareBitmaps.not())
      // Radius is in dp and converted to pixels; zero or negative skips rounding.
      if (radius > 0) {
        requestBuilder.transformations(
          CornerRadiusTransformation(
            dpToPx(
              context,
              radius.toFloat()
            )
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
  val asset = assets?.findSvgAsset(
    assetName = assetName,
    exactTitleMatch = matchExactly
  )
  // Any missing input hides the view; isInvisible keeps its layout space.
  if (assetName == null || assets == null || asset == null) {
    isInvisible = true
    return
  }
  // Explicit width and height take precedence over the asset's own size.
  setSvgImage(
    view = this,
    svg = asset.svg,
    width = width ?: asset.width,
    height = height ?: asset.height,
  )
}
