/*
 * Converts Impression objects to and from JSON objects for Moshi. fromJson reads the keys in one
 * pass and hands each value to a field adapter taken from the Moshi instance at construction. It
 * then checks the required fields and builds the object. toJson writes the three keys in a fixed
 * order. A bit mask records which defaulted constructor arguments appeared, and it picks either
 * the plain constructor or a defaults constructor found by reflection and cached across calls.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.bntracking.BnEngagement
import se.brinevo.api.bntracking.BnParam

/** ktlint-disable */
// @formatter:off
@Suppress(
    "UNCHECKED_CAST",
    "DEPRECATION",
    "NULLABLE_PROPERTY_TYPE",
    "USELESS_CAST"
)
class ImpressionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Impression>() {
    /**
     * Key order here fixes the indexes selectName returns: 0 eventName, 1 eventParams, 2
     * engagement. Reordering the keys breaks the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("eventName",
        "eventParams",
        "engagement")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "eventName")

    private val listOfBnParamAdapter: JsonAdapter<List<BnParam>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BnParam::class.java),
        emptySet(), "eventParams")

    private val nullableBnEngagementAdapter: JsonAdapter<BnEngagement?> =
        moshi.adapter(BnEngagement::class.java, emptySet(), "engagement")

    /**
     * It is looked up by reflection the first time it is needed and then reused. It is volatile so
     * other threads see the cached value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Impression>? = null

    /**
     * Capacity 32 is the exact length of GeneratedJsonAdapter(Impression).
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Impression").append(')')
    }

    /**
     * Duplicate keys overwrite earlier values, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): Impression {
        var eventName: String? = null
        var eventParams: List<BnParam>? = null
        var engagement: BnEngagement? = null
        // All bits set means every defaulted argument is still missing; only bit 2, for
        // engagement, is ever cleared.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws unexpectedNull at once, while an absent key is
                    // reported by missingProperty only after the object ends.
                    eventName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventName", "eventName",
                            reader)
                }
                1 -> {
                    eventParams = listOfBnParamAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("eventParams", "eventParams", reader)
                }
                2 -> {
                    engagement = nullableBnEngagementAdapter.fromJson(reader)
                    // Clears bit 2 even when the value is JSON null, so an explicit null is passed
                    // through as read rather than replaced by the default.
                    mask1 = mask1 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with engagement present, mask1 is 0xfffffffb and the ordinary constructor runs.
        // Without it, mask1 stays -1 and the else branch runs.
        if (mask1 == 0xfffffffb.toInt()) {
            return Impression(
                eventName = eventName ?: throw Util.missingProperty("eventName", "eventName", reader),
                eventParams = eventParams ?: throw Util.missingProperty("eventParams", "eventParams", reader),
                engagement = engagement
            )
        } else {
            val localConstructorRef = this.constructorRef
            // Kotlin's defaults constructor takes the arguments, an int mask where a set bit means
            // use the default, and a marker passed as null. With mask -1, engagement becomes its
            // default of null.
            val constructor = localConstructorRef
                ?: Impression::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, BnEngagement::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return constructor.newInstance(
                eventName ?: throw Util.missingProperty("eventName", "eventName", reader),
                eventParams ?: throw Util.missingProperty("eventParams", "eventParams", reader),
                engagement,
                mask1,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Impression?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventName")
        stringAdapter.toJson(writer, value_.eventName)
        writer.name("eventParams")
        listOfBnParamAdapter.toJson(writer, value_.eventParams)
        // The name is written even for a null engagement; whether a null shows up in the output
        // depends on the writer's serializeNulls setting.
        writer.name("engagement")
        nullableBnEngagementAdapter.toJson(writer, value_.engagement)
        writer.endObject()
    }
}
