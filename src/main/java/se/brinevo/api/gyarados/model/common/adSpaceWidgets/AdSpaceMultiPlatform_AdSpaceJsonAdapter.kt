/*
 * Converts between JSON objects and AdSpace values with Moshi, reading each known key through a
 * typed adapter held in a field and skipping unknown keys. fromJson gathers values into locals and
 * rejects a null or missing value for any of the four required properties. A bit mask records
 * which of the four defaulted properties appeared. When all four appeared, the primary constructor
 * is called; otherwise Kotlin's synthetic defaults constructor is called by reflection and cached,
 * so the class's own defaults fill the gaps. toJson writes all nine keys in one fixed order.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform.AdSpace

class AdSpaceMultiPlatform_AdSpaceJsonAdapter(moshi: Moshi) : JsonAdapter<AdSpace>() {

    /**
     * The position of each key here is the index selectName returns, so it picks the when branch
     * in fromJson. Reordering entries without renumbering those branches would send values to the
     * wrong properties. The JSON key "sizes" feeds the property adSizes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "slotName",
        "slotNameNo",
        "pos",
        "sizes",
        "initialSize",
        "type",
        "prebidEnabled",
        "tracking",
        "layoutConfig"
    )

    /**
     * Used for both slotName and pos.
     */
    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi, String::class.java, "slotName", "adapter(...)")

    private val intAdapter: JsonAdapter<Int> = MoshiAdapters.classAdapter(moshi, Int::class.java, "slotNameNo", "adapter(...)")

    private val listOfDimensionAdapter: JsonAdapter<List<Dimension>> = ParameterizedMoshiAdapters.parameterizedAdapter(moshi, Types.newParameterizedType(List::class.java, Dimension::class.java), "adSizes", "adapter(...)")

    /**
     * The nullable adapters' results are stored without a null check, so a JSON null simply leaves
     * those properties null.
     */
    private val nullableAdInitialSizeAdapter: JsonAdapter<AdInitialSize?> = MoshiAdapters.classAdapter(moshi, AdInitialSize::class.java, "initialSize", "adapter(...)")

    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapters.classAdapter(moshi, String::class.java, "type", "adapter(...)")

    private val booleanAdapter: JsonAdapter<Boolean> = MoshiAdapters.classAdapter(moshi, Boolean::class.java, "prebidEnabled", "adapter(...)")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> = MoshiAdapters.classAdapter(moshi, ContentTracking::class.java, "tracking", "adapter(...)")

    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> = MoshiAdapters.classAdapter(moshi, LayoutConfig::class.java, "layoutConfig", "adapter(...)")

    @Volatile
    private var constructorRef: Constructor<AdSpace>? = null

    override fun toString(): String {
        return BuilderUtil.buildString("GeneratedJsonAdapter(AdSpaceMultiPlatform.AdSpace)", 50, "toString(...)")
    }

    override fun fromJson(reader: JsonReader): AdSpace {
        var slotName: String? = null
        var slotNameNo: Int? = null
        var pos: String? = null
        var adSizes: List<Dimension>? = null
        var initialSize: AdInitialSize? = null
        var type: String? = null
        // Starts as false rather than null; the primary-constructor path runs only after this key
        // was read and null-checked, so the !! below holds there.
        var prebidEnabled: Boolean? = false
        var tracking: ContentTracking? = null
        var layoutConfig: LayoutConfig? = null
        // -1 sets every bit; a set bit tells the defaults constructor to use the default for the
        // parameter at that position. Reading type, prebidEnabled, tracking or layoutConfig clears
        // bit 0x20, 0x40, 0x80 or 0x100.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    slotName = stringAdapter.fromJson(reader)
                    if (slotName == null) {
                        // An explicit JSON null for a required property fails at once, naming both
                        // the property and its JSON key; a repeated key just overwrites the
                        // earlier value.
                        throw Util.unexpectedNull("slotName", "slotName", reader)
                    }
                }

                1 -> {
                    slotNameNo = intAdapter.fromJson(reader)
                    if (slotNameNo == null) {
                        throw Util.unexpectedNull("slotNameNo", "slotNameNo", reader)
                    }
                }

                2 -> {
                    pos = stringAdapter.fromJson(reader)
                    if (pos == null) {
                        throw Util.unexpectedNull("pos", "pos", reader)
                    }
                }

                3 -> {
                    adSizes = listOfDimensionAdapter.fromJson(reader)
                    if (adSizes == null) {
                        // Reported under the property name adSizes with the JSON key sizes.
                        throw Util.unexpectedNull("adSizes", "sizes", reader)
                    }
                }

                4 -> initialSize = nullableAdInitialSizeAdapter.fromJson(reader)
                5 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null, so an explicit null is kept
                    // instead of falling back to the default.
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    prebidEnabled = booleanAdapter.fromJson(reader)
                    if (prebidEnabled == null) {
                        throw Util.unexpectedNull("prebidEnabled", "prebidEnabled", reader)
                    }
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    layoutConfig = nullableLayoutConfigAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // All properties with default values were present, so the primary constructor can be used
        if (mask == -481) {
            // Reached when mask is -481, which is -1 with 0x20+0x40+0x80+0x100 = 480 cleared,
            // meaning all four defaulted keys appeared. Absent required keys are reported only
            // now, after the whole object has been read.
            if (slotName == null) {
                throw Util.missingProperty("slotName", "slotName", reader)
            }
            if (slotNameNo == null) {
                throw Util.missingProperty("slotNameNo", "slotNameNo", reader)
            }
            if (pos == null) {
                throw Util.missingProperty("pos", "pos", reader)
            }
            if (adSizes == null) {
                throw Util.missingProperty("adSizes", "sizes", reader)
            }
            return AdSpace(slotName, slotNameNo, pos, adSizes, initialSize, type, prebidEnabled!!, tracking, layoutConfig)
        } else {
            // Example: JSON without tracking leaves 0x80 set, so mask is -353 and this path runs.
            // The constructor taking the extra Int mask and marker parameters is looked up once
            // and cached.
            val localConstructor = constructorRef
                    ?: AdSpace::class.java.getDeclaredConstructor(
                            String::class.java, Int::class.java,
                            String::class.java,
                            List::class.java,
                            AdInitialSize::class.java,
                            String::class.java,
                            Boolean::class.java,
                            ContentTracking::class.java,
                            LayoutConfig::class.java, Int::class.java,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            if (slotName == null) {
                throw Util.missingProperty("slotName", "slotName", reader)
            } else if (slotNameNo == null) {
                throw Util.missingProperty("slotNameNo", "slotNameNo", reader)
            } else if (pos == null) {
                throw Util.missingProperty("pos", "pos", reader)
            } else if (adSizes == null) {
                throw Util.missingProperty("adSizes", "sizes", reader)
            } else {
                // The trailing null fills the marker parameter. The mask tells the constructor
                // which arguments to replace with defaults, so values passed for those, such as
                // the initial false of prebidEnabled, are ignored.
                return localConstructor.newInstance(
                        slotName,
                        slotNameNo,
                        pos,
                        adSizes,
                        initialSize,
                        type,
                        prebidEnabled,
                        tracking,
                        layoutConfig,
                        mask,
                        null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: AdSpace?) {
        if (value_ == null) {
            // Null values are expected to be handled by a nullSafe wrapper instead of here.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            // Every key name is written on each call, in the same order as options; null
            // properties go through the nullable adapters.
            writer.name("slotName")
            stringAdapter.toJson(writer, value_.slotName)
            writer.name("slotNameNo")
            intAdapter.toJson(writer, value_.slotNameNo)
            writer.name("pos")
            stringAdapter.toJson(writer, value_.pos)
            writer.name("sizes")
            listOfDimensionAdapter.toJson(writer, value_.adSizes)
            writer.name("initialSize")
            nullableAdInitialSizeAdapter.toJson(writer, value_.initialSize)
            writer.name("type")
            nullableStringAdapter.toJson(writer, value_.type)
            writer.name("prebidEnabled")
            booleanAdapter.toJson(writer, value_.prebidEnabled)
            writer.name("tracking")
            nullableContentTrackingAdapter.toJson(writer, value_.tracking)
            writer.name("layoutConfig")
            nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
            writer.endObject()
        }
    }
}
