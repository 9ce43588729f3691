/*
 * Reads and writes AdSpaceMultiPlatform JSON, handing each field to a child adapter fetched once
 * from Moshi at construction. fromJson matches keys against a fixed options table and records
 * which optional fields appeared in a bitmask. It then calls either the primary constructor or
 * Kotlin's defaults constructor, so absent fields keep their declared defaults. toJson writes all
 * four keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import java.lang.reflect.Constructor

class AdSpaceMultiPlatformJsonAdapter(moshi: Moshi) : JsonAdapter<AdSpaceMultiPlatform>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("dfp", "type", "tracking", "layoutConfig")

    private val dfpAdapter: JsonAdapter<AdSpaceMultiPlatform.Dfp> =
        moshi.adapter(AdSpaceMultiPlatform.Dfp::class.java, emptySet(), "dfp")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
        moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
        moshi.adapter(LayoutConfig::class.java, emptySet(), "layoutConfig")

    /**
     * Holds the defaults constructor, found by reflection on first use and then reused. Concurrent
     * first calls may each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<AdSpaceMultiPlatform>? = null

    override fun fromJson(reader: JsonReader): AdSpaceMultiPlatform {
        var dfp: AdSpaceMultiPlatform.Dfp? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        var layoutConfig: LayoutConfig? = null
        // Starts with every bit set. Bits 1, 2 and 3 are cleared when type, tracking and
        // layoutConfig are read, even when their JSON value is null, so an explicit null type
        // stays null instead of taking the default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName(); reader.skipValue()
                }
                0 -> {
                    // A JSON null for dfp fails here with unexpectedNull, while an absent dfp key
                    // fails later with missingProperty.
                    dfp = dfpAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dfp", "dfp", reader)
                }
                1 -> { type = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { tracking = nullableContentTrackingAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { layoutConfig = nullableLayoutConfigAdapter.fromJson(reader); mask = mask and 8.inv() }
            }
        }
        reader.endObject()
        // -15 is -1 with bits 2, 4 and 8 cleared, meaning all three optional keys appeared and no
        // default is needed. If only type appeared, the mask is -3, and the branch below fills
        // tracking and layoutConfig with their null defaults.
        if (mask == -15) {
            return AdSpaceMultiPlatform(
                dfp ?: throw Util.missingProperty("dfp", "dfp", reader),
                type, tracking, layoutConfig
            )
        }
        val localConstructor = constructorRef ?: AdSpaceMultiPlatform::class.java.getDeclaredConstructor(
            AdSpaceMultiPlatform.Dfp::class.java, String::class.java, ContentTracking::class.java,
            LayoutConfig::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return localConstructor.newInstance(dfp ?: throw Util.missingProperty("dfp", "dfp", reader), type, tracking, layoutConfig, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: AdSpaceMultiPlatform?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dfp"); dfpAdapter.toJson(writer, value_.dfp)
        writer.name("type"); nullableStringAdapter.toJson(writer, value_.type)
        writer.name("tracking"); nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.name("layoutConfig"); nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AdSpaceMultiPlatform)"
}
