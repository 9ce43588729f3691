/*
 * Builds one shared Moshi instance with custom adapters and adapter factories. It exposes that
 * instance for one-off parsing, for fetching typed adapters and as a Retrofit converter factory.
 * Config adapters are registered before the other group. Moshi tries adapters in the order they
 * were added, so where two could handle a type, the earlier one wins.
 */
package se.brinevo.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import retrofit2.Converter
import retrofit2.converter.moshi.MoshiConverterFactory
import se.brinevo.api.config.adapter.ColorAdapter
import se.brinevo.api.gyarados.adapter.ArticleBodyItemAdapterFactory
import se.brinevo.api.gyarados.adapter.ArticleItemAdapterFactory
import se.brinevo.api.gyarados.adapter.AspectRatioAdapter
import se.brinevo.api.gyarados.adapter.BundleIconAdapter
import se.brinevo.api.gyarados.adapter.CardLayoutAdapter
import se.brinevo.api.gyarados.adapter.ColumnItemAdapterFactory
import se.brinevo.api.gyarados.adapter.ComponentAdapterFactory
import se.brinevo.api.gyarados.adapter.EmbedWidgetVariationAdapterFactory
import se.brinevo.api.gyarados.adapter.HtmlTagTypeAdapter
import se.brinevo.api.gyarados.adapter.IdentifierAdapter
import se.brinevo.api.gyarados.adapter.ImageTypeAdapter
import se.brinevo.api.gyarados.adapter.LinkAdapter
import se.brinevo.api.gyarados.adapter.LinkTypeAdapter
import se.brinevo.api.gyarados.adapter.MediaItemAdapterFactory
import se.brinevo.api.gyarados.adapter.NativeAdTeaserWidgetItemAdapterFactory
import se.brinevo.api.gyarados.adapter.PlaceholderTypeAdapter
import se.brinevo.api.gyarados.adapter.PreferredContentModeAdapter
import se.brinevo.api.gyarados.adapter.RowLayoutAdapter
import se.brinevo.api.gyarados.adapter.TagPageAdapterFactory
import se.brinevo.api.gyarados.adapter.TagPageTeaserItemAdapterFactory
import se.brinevo.api.gyarados.adapter.TeamFeedLayoutTypeAdapter
import se.brinevo.api.gyarados.adapter.TextAlignmentAdapter
import se.brinevo.api.gyarados.adapter.TextEntityAdapterFactory
import se.brinevo.api.gyarados.adapter.TextEntityStyleTypeAdapter
import se.brinevo.api.gyarados.adapter.VignetteAdapterFactory
import se.brinevo.api.gyarados.adapter.VignetteColorAdapter
import se.brinevo.api.gyarados.adapter.WingTypeAdapter

object MoshiJsonParser {

    /**
     * Built once, when the object is first used, and shared by every method below.
     */
    val moshi: Moshi =
        Moshi.Builder()
            .addConfigAdapters()
            .addGyaradosAdapters()
            .build()

    /**
     * LinkTypeAdapter, LinkAdapter.Factory and IdentifierAdapter are added again in
     * addGyaradosAdapters, and because Moshi takes the first match, the registrations here are the
     * ones that apply.
     */
    private fun Moshi.Builder.addConfigAdapters(): Moshi.Builder =
        this.add(LinkTypeAdapter())
            .add(BundleIconAdapter())
            .add(LinkAdapter.Factory())
            .add(IdentifierAdapter())
            .add(ColorAdapter())

    /**
     * The order of this chain decides which adapter handles a type when more than one could.
     */
    private fun Moshi.Builder.addGyaradosAdapters(): Moshi.Builder =
        this.add(AspectRatioAdapter())
            .add(ImageTypeAdapter())
            .add(WingTypeAdapter())
            .add(TextEntityAdapterFactory())
            .add(TextEntityStyleTypeAdapter())
            .add(LinkAdapter.Factory())
            .add(LinkTypeAdapter())
            .add(IdentifierAdapter())
            .add(NativeAdTeaserWidgetItemAdapterFactory())
            .add(MediaItemAdapterFactory())
            .add(RowLayoutAdapter())
            .add(ComponentAdapterFactory())
            .add(VignetteAdapterFactory())
            .add(VignetteColorAdapter())
            .add(ColumnItemAdapterFactory())
            .add(ArticleItemAdapterFactory())
            .add(HtmlTagTypeAdapter())
            .add(ArticleBodyItemAdapterFactory())
            .add(EmbedWidgetVariationAdapterFactory())
            .add(TagPageTeaserItemAdapterFactory())
            .add(TagPageAdapterFactory())
            .add(TeamFeedLayoutTypeAdapter())
            .add(PlaceholderTypeAdapter())
            .add(TextAlignmentAdapter())
            .add(CardLayoutAdapter())
            .add(PreferredContentModeAdapter())

    /**
     * Returns null only when the JSON is the literal null; malformed JSON or a shape that does not
     * fit the class makes Moshi throw instead.
     */
    fun <T> fromJson(clazz: Class<T>, json: String): T? = moshi.adapter(clazz).fromJson(json)

    /**
     * This is a getter, so each read creates a new factory that wraps the same Moshi instance.
     */
    val retrofitConverterFactory: Converter.Factory
        get() = MoshiConverterFactory.create(moshi)

    /**
     * Moshi caches adapters by type, so repeated calls with the same class return the cached
     * adapter instead of building a new one.
     */
    fun <T> jsonAdapter(clazz: Class<T>): JsonAdapter<T> =
        moshi.adapter(clazz)
}
