/*
 * Reads and writes HtmlWidget as a JSON object with sixteen named fields, passing each value to a
 * Moshi adapter that is fetched once in the constructor. fromJson keeps one local per field,
 * matching incoming names against options. It then builds the widget in one of two ways: it calls
 * the constructor directly when every tracked defaulted field was present, or it calls a
 * reflective defaults constructor that takes a bit mask of the arguments to replace. toJson does
 * not use that state and writes every field name in the same order as options.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.link.Link

class HtmlWidgetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HtmlWidget>() {
    /**
     * selectName returns the index of the matched name in this list, so the order here must match
     * the when branches in fromJson; inserting or reordering a name shifts every case after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
            "cmpSettings",
            "source",
            "metaTags",
            "preferredContentMode",
            "type",
            "link",
            "heightMultiplier",
            "transparent",
            "closeButton",
            "tracking",
            "offsetTop",
            "reportScroll",
            "isInsideCard",
            "hasVignette",
            "layoutConfig")

    /**
     * Adapters are shared by fields of the same type, for example this one also serves nothing but
     * content, while booleanAdapter serves four fields; the field name passed in is only that of
     * the first field using it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "content")

    private val cmpSettingsAdapter: JsonAdapter<CmpSettings> =
            moshi.adapter(CmpSettings::class.java, emptySet(), "cmpSettings")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "source")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "metaTags")

    private val nullablePreferredContentModeAdapter: JsonAdapter<PreferredContentMode?> =
            moshi.adapter(PreferredContentMode::class.java, emptySet(), "preferredContentMode")

    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java,
            emptySet(), "link")

    /**
     * javaObjectType selects the boxed Float rather than primitive float, which is what lets this
     * adapter read and write null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "heightMultiplier")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "transparent")

    private val nullableCloseButtonAdapter: JsonAdapter<CloseButton?> =
            moshi.adapter(CloseButton::class.java, emptySet(), "closeButton")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
            moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "offsetTop")

    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
            moshi.adapter(LayoutConfig::class.java, emptySet(), "layoutConfig")

    /**
     * Caches the reflective defaults constructor after its first lookup; Volatile makes one
     * thread's write visible to others, and concurrent first calls simply each look it up and
     * store an equivalent result.
     */
    @Volatile
    private var constructorRef: Constructor<HtmlWidget>? = null

    /**
     * Produces "GeneratedJsonAdapter(HtmlWidget)"; 32 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("HtmlWidget").append(')')
    }

    /**
     * Expects the reader at the start of an object; content and cmpSettings must be present and
     * non-null, unknown names are skipped, and a repeated name overwrites the value read earlier.
     */
    override fun fromJson(reader: JsonReader): HtmlWidget {
        var content: String? = null
        var cmpSettings: CmpSettings? = null
        var source: String? = null
        var metaTags: List<String>? = null
        var preferredContentMode: PreferredContentMode? = null
        var type: String? = null
        var link: Link? = null
        var heightMultiplier: Float? = null
        // Boolean locals start as a false placeholder rather than null because the reflective
        // constructor takes primitive boolean parameters and newInstance cannot unbox null; when
        // the key is absent the mask bit makes the constructor ignore this placeholder.
        var transparent: Boolean? = false
        var closeButton: CloseButton? = null
        var tracking: ContentTracking? = null
        var offsetTop: Int? = null
        var reportScroll: Boolean? = false
        var isInsideCard: Boolean? = false
        var hasVignette: Boolean? = false
        var layoutConfig: LayoutConfig? = null
        // Bit i stands for constructor parameter i and starts set; a branch clears it once the
        // JSON supplied that parameter, and only parameters 5, 8, 10, 12, 13, 14 and 15 are
        // tracked.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        // An explicit JSON null fails here, while a missing key only fails after
                        // the loop, when the constructor arguments are built.
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
                1 -> {
                    cmpSettings = cmpSettingsAdapter.fromJson(reader)
                    if (cmpSettings == null) {
                        throw Util.unexpectedNull("cmpSettings", "cmpSettings", reader)
                    }
                }
                2 -> source = nullableStringAdapter.fromJson(reader)
                3 -> metaTags = nullableListOfStringAdapter.fromJson(reader)
                4 -> preferredContentMode = nullablePreferredContentModeAdapter.fromJson(reader)
                5 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null for
                    // type reaches the widget as null instead of being replaced by the default.
                    mask = mask and 0x00000020.inv()
                }
                6 -> link = nullableLinkAdapter.fromJson(reader)
                7 -> heightMultiplier = nullableFloatAdapter.fromJson(reader)
                8 -> {
                    transparent = booleanAdapter.fromJson(reader)
                    if (transparent == null) {
                        throw Util.unexpectedNull("transparent", "transparent", reader)
                    }
                    mask = mask and 0x00000100.inv()
                }
                9 -> closeButton = nullableCloseButtonAdapter.fromJson(reader)
                10 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask = mask and 0x00000400.inv()
                }
                11 -> offsetTop = nullableIntAdapter.fromJson(reader)
                12 -> {
                    reportScroll = booleanAdapter.fromJson(reader)
                    if (reportScroll == null) {
                        throw Util.unexpectedNull("reportScroll", "reportScroll", reader)
                    }
                    mask = mask and 0x00001000.inv()
                }
                13 -> {
                    isInsideCard = booleanAdapter.fromJson(reader)
                    if (isInsideCard == null) {
                        throw Util.unexpectedNull("isInsideCard", "isInsideCard", reader)
                    }
                    mask = mask and 0x00002000.inv()
                }
                14 -> {
                    hasVignette = booleanAdapter.fromJson(reader)
                    if (hasVignette == null) {
                        throw Util.unexpectedNull("hasVignette", "hasVignette", reader)
                    }
                    mask = mask and 0x00004000.inv()
                }
                15 -> {
                    layoutConfig = nullableLayoutConfigAdapter.fromJson(reader)
                    mask = mask and 0x00008000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value consumes the whole pair, leaving the
                    // reader on the next name or the object end.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With all seven tracked bits cleared, 0xFFFFFFFF minus
        // 0x20+0x100+0x400+0x1000+0x2000+0x4000+0x8000 (0xF520) gives 0xFFFF0ADF; if "tracking"
        // were absent, bit 0x400 would stay set, giving 0xFFFF0EDF and the reflective path below.
        if (mask == 0xffff0adf.toInt()) {
            // All parameters with defaults were present, can use constructor without default arguments

            return HtmlWidget(
            content ?: throw Util.missingProperty("content", "content", reader),
            cmpSettings ?: throw Util.missingProperty("cmpSettings", "cmpSettings", reader),
            source,
            metaTags,
            preferredContentMode,
                    type, link, heightMultiplier, transparent as Boolean, closeButton,
            tracking, offsetTop, reportScroll as Boolean, isInsideCard as Boolean, hasVignette as Boolean,
            layoutConfig
            )
        }
        // The parameter list mirrors HtmlWidget's own parameters followed by an Int mask and the
        // DEFAULT_CONSTRUCTOR_MARKER type, which is Kotlin's synthetic defaults constructor; if
        // HtmlWidget's parameters change, this list must change too or getDeclaredConstructor
        // throws NoSuchMethodException.
        val localConstructor = constructorRef ?: HtmlWidget::class.java.getDeclaredConstructor(String::class.java,
                CmpSettings::class.java,
                String::class.java,
                List::class.java,
                PreferredContentMode::class.java,
                String::class.java,
                Link::class.java,
                Float::class.javaObjectType,
                Boolean::class.java,
                CloseButton::class.java,
                ContentTracking::class.java,
                Int::class.javaObjectType,
                Boolean::class.java,
                Boolean::class.java,
                Boolean::class.java,
                LayoutConfig::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // Passes the mask so the constructor substitutes defaults for each parameter whose bit is
        // still set, and null for the trailing marker parameter; content and cmpSettings are still
        // checked for absence here.
        return localConstructor.newInstance(
        content ?: throw Util.missingProperty("content", "content", reader),
        cmpSettings ?: throw Util.missingProperty("cmpSettings", "cmpSettings", reader),
        source,
        metaTags,
        preferredContentMode,
        type,
        link,
        heightMultiplier,
        transparent,
        closeButton,
        tracking,
        offsetTop,
        reportScroll,
        isInsideCard,
        hasVignette,
        layoutConfig,
                mask,
                null)
    }

    /**
     * Rejects a null widget outright; callers wanting null support must use nullSafe, as the
     * message says.
     */
    override fun toJson(writer: JsonWriter, value_: HtmlWidget?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every one of the sixteen names is written in a fixed order, whatever the widget holds.
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("cmpSettings")
        cmpSettingsAdapter.toJson(writer, value_.cmpSettings)
        writer.name("source")
        // A null value is written through the adapter as JSON null, so whether the name appears in
        // output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("metaTags")
        nullableListOfStringAdapter.toJson(writer, value_.metaTags)
        writer.name("preferredContentMode")
        nullablePreferredContentModeAdapter.toJson(writer, value_.preferredContentMode)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("link")
        nullableLinkAdapter.toJson(writer, value_.link)
        writer.name("heightMultiplier")
        nullableFloatAdapter.toJson(writer, value_.heightMultiplier)
        writer.name("transparent")
        // transparent, reportScroll, isInsideCard and hasVignette are written through the one
        // shared boolean adapter.
        booleanAdapter.toJson(writer, value_.transparent)
        writer.name("closeButton")
        nullableCloseButtonAdapter.toJson(writer, value_.closeButton)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.name("offsetTop")
        nullableIntAdapter.toJson(writer, value_.offsetTop)
        writer.name("reportScroll")
        booleanAdapter.toJson(writer, value_.reportScroll)
        writer.name("isInsideCard")
        booleanAdapter.toJson(writer, value_.isInsideCard)
        writer.name("hasVignette")
        booleanAdapter.toJson(writer, value_.hasVignette)
        writer.name("layoutConfig")
        nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
        writer.endObject()
    }
}
