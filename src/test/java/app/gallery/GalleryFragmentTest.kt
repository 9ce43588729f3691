/*
 * Opens the gallery through the router's native-action path with three images and a start index of
 * 2. It then checks the item count, that the visible range begins at the tapped image, and that
 * the close button removes the fragment. image builds an 800 by 800, one-by-one image served from
 * the local backend's "/img/" path. The images differ only in name and caption.
 */
package app.gallery

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import testing.HostApplication
import testing.LocalBackend
import testing.shown
import testing.startMainScreen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class GalleryFragmentTest {

    private fun image(name: String) = ArticleBodyImage(
        ImageInfo(ImageInfo.ImageType.AKAMAI, LocalBackend.baseUrl + "/img/", null, name, ".jpg", listOf(AspectRatio.ONE_BY_ONE), 800, 800, null),
        "Photographer", "Photo", "Caption $name", null, null, AspectRatio.ONE_BY_ONE
    )

    @Test
    fun openGalleryShowsTheImagesFromTheStartIndexAndCloses() {
        val activity = startMainScreen()
        val images = arrayListOf(image("a"), image("b"), image("c"))
        activity.router.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_GALLERY,
            bundleOf("url" to LocalBackend.baseUrl + "/nyheter/a/a1/city-opens-new-library", "items" to images, "index" to 2)))
        val gallery = activity.shown<GalleryFragment>()
        val list = gallery.binding.galleryList
        waitFor { list.childCount > 0 }

        assertEquals(3, list.adapter!!.itemCount)
        // Opened at the tapped image, not at the first.
        val shown = (list.layoutManager as LinearLayoutManager).run { findFirstVisibleItemPosition()..findLastVisibleItemPosition() }
        // The message prints the visible range on failure. A range of 1..2 passes, but 0..2 fails
        // because the first image would be visible.
        assertTrue(shown.toString(), 2 in shown && 0 !in shown)

        gallery.binding.headerClose.performClick()
        // The wait by itself does not fail the test when time runs out; the assertion after it
        // does.
        waitFor { !gallery.isAdded }
        assertFalse(gallery.isAdded)
    }
}
