package sm

import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.images.ImageUrlResolver

/**
 * The widget teaser's image url: the original aspect ratio at the original width, since the
 * widget crops the bitmap to its own size. No image gives null.
 */
class ImageResolver {
    fun resolve(image: ImageInfo?): String? =
        image?.let { ImageUrlResolver.resolve(it, it.originalWidth, AspectRatio.ORIGINAL).first }
}
