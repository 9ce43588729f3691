/*
 * Declares the MediaItem type, UnsupportedMediaItem as the fallback value, and a map from type
 * strings to concrete MediaItem classes, all supplied to the shared factory base.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.section.widgets.MediaItem
import se.brinevo.api.gyarados.model.section.widgets.UnsupportedMediaItem

class MediaItemAdapterFactory : AbstractAdapterFactory<MediaItem>() {
    override val type: Class<MediaItem> = MediaItem::class.java

    override val unsupportedVariant: MediaItem = UnsupportedMediaItem

    /**
     * This is a getter, so a new map is built on every access; the image key is the PUFFER image
     * type's parameterName.
     */
    override val variants: Map<String, Class<out MediaItem>>
        get() = mapOf(
            ImageInfo.ImageType.PUFFER.parameterName to ImageInfo::class.java,
            "webtv-article" to WebTvArticle::class.java
        )
}
