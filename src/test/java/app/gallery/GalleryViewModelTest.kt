/*
 * Builds a GalleryViewModel from the bundled remote config and two images, then checks its first
 * view state. The start index passes straight through, and each image becomes one ImageItem whose
 * text is the caption. An image with a null ratio falls back to sixteen by nine, and the page
 * theme resolves to "default".
 */
package app.gallery

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.core.BundleSettings
import app.core.PageThemeResolver
import app.di2.ContentBinding
import app.environment.NullDispatcherProvider
import app.menu.RemoteConfigManager
import app.menu.UrlApi
import app.util.DeviceInfo
import app.util.FileUtils
import app.util.RawResourceReader
import gallery.GalleryItem
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.launcher.R
import testing.LocalBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GalleryViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * ratio goes into the last argument, which the view model reads as the fallback ratio. The
     * ImageInfo ratio list is always one-by-one here, so only this argument decides the expected
     * fallback.
     */
    private fun image(name: String, ratio: AspectRatio?) = ArticleBodyImage(
        ImageInfo(ImageInfo.ImageType.AKAMAI, "https://img.example/", null, name, ".jpg", listOf(AspectRatio.ONE_BY_ONE), 800, 800, null),
        "Photographer", "Photo", "Caption $name", null, null, ratio
    )

    @Test
    fun eachImageBecomesOneItemWithItsOwnOrA16By9RatioAndTheGalleryOpensAtTheTappedImage() {
        // getConfig is called right after construction and nothing is fetched first, so the
        // manager serves its bundled config.
        val config = RemoteConfigManager(RemoteConfigManager.TARGET_REMOTE_VERSION, context, FileUtils(),
            RawResourceReader(context.resources), R.raw.bundled_remote_config,
            UrlApi.createApi(LocalBackend.baseUrl + "/", OkHttpClient()),
            BundleSettings(PreferenceManager.getDefaultSharedPreferences(context)), MoshiJsonParser, NullDispatcherProvider
        ).getConfig()
        val viewModel = GalleryViewModel(PageThemeResolver(config), DeviceInfo(context),
            listOf(image("a", AspectRatio.ONE_BY_ONE), image("b", null)),
            ContentBinding("https://www.news.example/a/1"), GalleryViewModel.GalleryStartIndex(1), false)

        // The !! means the state must already be set once the constructor returns; nothing here
        // waits for it.
        val state = viewModel.viewState.value!!
        assertEquals(1, state.startIndex)
        assertEquals(listOf("Caption a", "Caption b"), state.items.map { (it as GalleryItem.ImageItem).text })
        // Image "a" keeps ONE_BY_ONE. Image "b" was built with null and gets SIXTEEN_BY_NINE.
        assertEquals(listOf(AspectRatio.ONE_BY_ONE, AspectRatio.SIXTEEN_BY_NINE),
            state.items.map { (it as GalleryItem.ImageItem).fallbackAspectRatio })
        assertEquals("default", viewModel.pageTheme?.id)
    }
}
