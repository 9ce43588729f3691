/*
 * Builds a SlideshowView on the main screen and checks that its wrapper's minimum height grows
 * when later slides carry captions. The height is computed after setItems, so each step waits for
 * minHeight to change before reading it.
 */
package se.brinevo.lib.content.article.ui.slideshow

import androidx.constraintlayout.widget.ConstraintLayout
import app.feed.item.PictureViewHolderItem
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.launcher.R
import testing.HostApplication
import testing.startMainScreen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class SlideshowViewTest {

    @Test
    fun aCaptionOnALaterSlideRaisesTheSlideshowsMinimumHeight() {
        val slideshow = SlideshowView(startMainScreen())
        val wrapper = slideshow.findViewById<ConstraintLayout>(R.id.slideshow_wrapper)
        // A 16:9 Puffer image that all slides share, so only the captions differ.
        val image = ImageInfo(ImageInfo.ImageType.PUFFER, "https://images.example/", null, "a", ".jpg",
            listOf(AspectRatio.SIXTEEN_BY_NINE), 1600, 900, null)
        // A slide with no byline and no caption.
        val bare = PictureViewHolderItem(image, null, null, null)
        val captioned = PictureViewHolderItem(image, "Erik Lind", null, "The children's floor.")

        slideshow.setItems(listOf(bare, bare, bare))
        // The first height, with image-only slides, is the baseline.
        waitFor { wrapper.minHeight > 0 }
        val imageOnly = wrapper.minHeight
        // The first slide stays bare, so the height must grow from the captions on slides two and
        // three.
        slideshow.setItems(listOf(bare, captioned, captioned))
        waitFor { wrapper.minHeight != imageOnly }
        assertTrue(wrapper.minHeight > imageOnly)
    }
}
