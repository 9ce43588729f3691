/*
 * Converts image type strings to ImageInfo.ImageType by exact parameterName match and back.
 * Unknown strings decode to UNSUPPORTED, which encodes as its own parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.common.ImageInfo

class ImageTypeAdapter {

    @FromJson
    fun fromJson(string: String): ImageInfo.ImageType {
        return ImageInfo.ImageType.values().find {
            it.parameterName == string
        } ?: ImageInfo.ImageType.UNSUPPORTED
    }

    @ToJson
    fun toJson(imageType: ImageInfo.ImageType) = imageType.parameterName

}
