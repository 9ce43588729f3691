/*
 * Builds an image URL through ImageUrlResolver, using the original width when no width is given,
 * and returns the first component of the resolver's result.
 */
package app.ui.extensions

import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.images.ImageUrlResolver

fun ImageInfo.imageUrl(
        aspectRatio: AspectRatio = AspectRatio.ORIGINAL,
        width: Int? = null,
        compression: String = ""
): String {
    val w = width ?: originalWidth
    return ImageUrlResolver.resolve(this, w, aspectRatio, compression = compression).first
}
