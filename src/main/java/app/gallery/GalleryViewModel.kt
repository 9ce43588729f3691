/*
 * Builds the gallery's view state once, at construction, from the images passed in. Each
 * ArticleBodyImage becomes one ImageItem in the same order. An image without a preferred aspect
 * ratio falls back to 16:9. The page theme is resolved from the content URL, and the tablet flag
 * is read from the device info.
 */
package app.gallery

import androidx.lifecycle.MutableLiveData
import app.core.PageThemeResolver as PageHeaderResolver
import app.di2.ContentBinding
import app.util.DeviceInfo
import app.viewmodel.BaseViewModel
import gallery.GalleryItem
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.api.gyarados.model.common.AspectRatio

class GalleryViewModel(
    pageHeaderResolver: PageHeaderResolver,
    deviceInfo: DeviceInfo,
    items: List<ArticleBodyImage>,
    contentUrl: ContentBinding,
    galleryStartIndex: GalleryStartIndex,
    hidden: Boolean,
) : BaseViewModel(hidden) {

    val pageTheme = pageHeaderResolver.resolveTheme(contentUrl.contentUrl)

    val isTablet = deviceInfo.isTablet()

    val viewState = MutableLiveData(
        ViewState(
            items = items.map {
                // Each image maps to a one-element list, and flatten merges them, so 3 images give
                // 3 items.
                listOf(
                    GalleryItem.ImageItem(
                        image = it.image,
                        authorName = it.authorName,
                        label = it.label,
                        text = it.text,
                        fallbackAspectRatio = it.preferredAspectRatio ?: AspectRatio.SIXTEEN_BY_NINE
                    )
                )
            }.flatten(), startIndex = galleryStartIndex.i
        )
    )

    data class ViewState(
        val items: List<GalleryItem>,
        val startIndex: Int,
    )

    /**
     * Wraps the start position as its own type.
     */
    data class GalleryStartIndex(
        val i: Int
    )
}
