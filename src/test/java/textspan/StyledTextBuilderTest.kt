/*
 * Checks that StyledTextBuilder.buildText joins StyledText chunks into one Spanned, shifting each
 * chunk's entities by where that chunk starts in the joined text. builder() wires the builder from
 * the app's remote config, Meowth and AssetsApi classes, all pointed at the local backend server.
 * The single test then reads back each span's type, value and range.
 */
package textspan

import android.app.Application
import android.content.Context
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.core.BundleSettings
import app.environment.CookieStore
import app.environment.NullDispatcherProvider
import app.menu.RemoteConfigManager
import app.menu.UrlApi
import app.util.FileUtils
import app.util.RawResourceReader
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.DeviceApiInterceptor
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import se.brinevo.api.gyarados.model.common.styledText.TextStyleRange
import se.brinevo.api.meowth.Meowth
import se.brinevo.api.meowth.MeowthApiService
import se.brinevo.launcher.R
import testing.LocalBackend

/**
 * A plain Application means none of the app's own startup runs here, so builder() has to wire
 * every dependency by hand.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StyledTextBuilderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** SpanManager and its AssetsApi as the app's DI module builds them (app/di2/AppModule.kt). */
    private fun builder(): StyledTextBuilder {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The config is read through UrlApi pointed at the local backend, with the bundled raw
        // config as the other source, and its endpoints and svg assets feed Meowth and AssetsApi
        // below.
        val config = RemoteConfigManager(RemoteConfigManager.TARGET_REMOTE_VERSION, context, FileUtils(),
            RawResourceReader(context.resources), R.raw.bundled_remote_config,
            UrlApi.createApi(LocalBackend.baseUrl + "/", OkHttpClient()), BundleSettings(prefs), MoshiJsonParser,
            NullDispatcherProvider).getConfig()
        val meowth = Meowth(MeowthApiService.create(LocalBackend.baseUrl + "/", OkHttpClient(), MoshiJsonParser),
            config.endpoints.meowthUrl, context, CookieStore(prefs, CookieManager.getInstance(), config), false,
            NullDispatcherProvider, FileUtils(), MoshiJsonParser, RawResourceReader(context.resources), R.raw.bundled_meowth)
        // config.assets may be null, and then AssetsApi gets no svg list.
        val assets = AssetsApi(context, OkHttpClient(), config.assets?.svgs,
            DeviceApiInterceptor(meowth, "10000264", "brinevo", "mobile") { null })
        // The red passed here is the color the RED style entity must produce, as checked against
        // R.color.textRed further down.
        return StyledTextBuilder(SpanManager(assets, ResourcesCompat.getFont(context, R.font.inter_bold),
            ResourcesCompat.getFont(context, R.font.inter_regular), ResourcesCompat.getFont(context, R.font.siri_black_condensed),
            ContextCompat.getColor(context, R.color.textRed), 0xff888888.toInt(), 0xffaaaaaa.toInt(),
            ContextCompat.getColor(context, R.color.brandText)))
    }

    @Test
    fun entitiesBecomeSpansAtTheirChunkOffsetAndOnesPastTheChunkEndAreSkipped() {
        // "Hello world" is 11 characters, so the colour entity at 6 with length 10 would end at
        // 16, past this chunk's end.
        val first = StyledText("Hello world", listOf(
            TextEntity.Style(TextStyleRange(6, 5), TextEntity.Style.Type.RED),
            TextEntity.TextColor(TextStyleRange(6, 10), 0xff00ff00.toInt())
        ), StyledText.TextAlignment.CENTER).apply { type = HtmlTag.Type.P }
        // The Symbol entity covers only the "*" at index 3.
        val second = StyledText("Go * now", listOf(
            TextEntity.TextSize(TextStyleRange(0, 2), 1.5f),
            TextEntity.Symbol(TextStyleRange(3, 1), "logo", null, 1f)
        ))

        val text = builder().buildText(listOf(first, second)) as Spanned

        // Chunks are joined with "\n\n", so the second chunk starts at 11 + 2 = 13.
        assertEquals("Hello world\n\nGo * now", text.toString())
        // Only the first chunk is centered, so there is one alignment span, and it covers that
        // chunk alone (0 to 11).
        val alignment = text.getSpans(0, text.length, AlignmentSpan::class.java).single()
        assertEquals(android.text.Layout.Alignment.ALIGN_CENTER, (alignment as AlignmentSpan.Standard).alignment)
        assertEquals(0 to 11, text.getSpanStart(alignment) to text.getSpanEnd(alignment))
        // Only one foreground span is present because the TextColor entity, which would run from 6
        // to 16, lies past the chunk's end at 11 and is dropped. The span that remains is the RED
        // style entity.
        val red = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(ContextCompat.getColor(context, R.color.textRed), red.foregroundColor)
        assertEquals(6 to 11, text.getSpanStart(red) to text.getSpanEnd(red))
        val size = text.getSpans(0, text.length, RelativeSizeSpan::class.java).single()
        // TextSize (0, 2) in the second chunk lands at 13 + 0 to 13 + 2.
        assertEquals(13 to 15, text.getSpanStart(size) to text.getSpanEnd(size))
        val symbol = text.getSpans(0, text.length, ImageSpan::class.java).single()
        // Symbol (3, 1) lands at 13 + 3 to 13 + 4, on the "*".
        assertEquals(16 to 17, text.getSpanStart(symbol) to text.getSpanEnd(symbol))
    }
}
