/*
 * Checks how ImageUrlResolver.resolve turns an ImageInfo, a wanted width and an optional aspect
 * ratio into a URL, paired with the ratio it actually used. Every image comes from the image
 * helper, so each expected URL is the light or dark base, then a ratio folder if one is chosen,
 * then "pic.jpg". The width goes into an Akamai resize query or into a Puffer file name.
 */
package se.brinevo.api.images

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.AspectRatio.FOUR_BY_THREE
import se.brinevo.api.gyarados.model.common.AspectRatio.NINE_BY_SIXTEEN
import se.brinevo.api.gyarados.model.common.AspectRatio.ONE_BY_ONE
import se.brinevo.api.gyarados.model.common.AspectRatio.ORIGINAL
import se.brinevo.api.gyarados.model.common.AspectRatio.SIXTEEN_BY_NINE
import se.brinevo.api.gyarados.model.common.AspectRatio.SIXTEEN_BY_SIX
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.ImageInfo.ImageType

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageUrlResolverTest {
    /**
     * Both bases end in a slash, so the expected URLs simply join the parts. The width defaults to
     * 2000, which is above every wanted width except the 4000 case.
     */
    private fun image(type: ImageType, ratios: List<AspectRatio>, width: Int = 2000) = ImageInfo(
        type, "https://img.example/a/", "https://img.example/dark/", "pic", ".jpg", ratios, width, null, null
    )

    @Test
    fun akamaiUrlUsesTheExactRatioASnappedWidthAndTheDarkBaseWhenAsked() {
        val akamai = image(ImageType.AKAMAI, listOf(ONE_BY_ONE, SIXTEEN_BY_NINE))
        // A wanted 1000 against a 2000-wide original comes back as 960, and the given ratio is
        // used because the image offers it.
        assertEquals("https://img.example/a/16x9/pic.jpg?resize=960px:*" to SIXTEEN_BY_NINE,
            ImageUrlResolver.resolve(akamai, 1000, SIXTEEN_BY_NINE))
        // The smaller original width wins, and an exact supported width still snaps down one step.
        assertEquals("https://img.example/dark/1x1/pic.jpg?resize=320px:*" to ONE_BY_ONE,
            ImageUrlResolver.resolve(image(ImageType.AKAMAI, listOf(ONE_BY_ONE), 480), 1000, isDarkmode = true))
    }

    @Test
    fun aMissingRatioFallsBackInTheFixedOrderThenToTheFirstOfferedRatio() {
        // With 16x9 missing, 16x6 is picked over 1x1 although 1x1 comes first in the list, so the
        // fallback order decides, not the list order. A wanted 10 comes out as 60.
        assertEquals("https://img.example/a/16x6/pic.jpg?resize=60px:*" to SIXTEEN_BY_SIX,
            ImageUrlResolver.resolve(image(ImageType.AKAMAI, listOf(ONE_BY_ONE, SIXTEEN_BY_SIX)), 10, SIXTEEN_BY_NINE))
        // When no ratio in the fallback order is offered, the first offered one (9x16) names the
        // folder, yet the returned ratio is ORIGINAL. A wanted 4000 against a 5000-wide original
        // gives 2048.
        assertEquals("https://img.example/a/9x16/pic.jpg?resize=2048px:*" to ORIGINAL,
            ImageUrlResolver.resolve(image(ImageType.AKAMAI, listOf(NINE_BY_SIXTEEN), 5000), 4000, FOUR_BY_THREE))
        // With no offered ratios there is no folder at all and the ratio is ORIGINAL. This call
        // also shows that the ratio argument can be left out.
        assertEquals("https://img.example/a/pic.jpg?resize=960px:*" to ORIGINAL,
            ImageUrlResolver.resolve(image(ImageType.AKAMAI, emptyList()), 1000))
    }

    @Test
    fun pufferPutsWidthAndCompressionInThePathAndUnsupportedGivesNoUrl() {
        // Puffer puts the snapped width (700 gives 640) and the compression suffix into the file
        // name instead of a query.
        assertEquals("https://img.example/a/1x1/640_q70.jpg" to ONE_BY_ONE,
            ImageUrlResolver.resolve(image(ImageType.PUFFER, listOf(ONE_BY_ONE)), 700, compression = "_q70"))
        // Only the URL half is checked: an unsupported type yields an empty string.
        assertEquals("", ImageUrlResolver.resolve(image(ImageType.UNSUPPORTED, listOf(ONE_BY_ONE)), 700).first)
    }
}
