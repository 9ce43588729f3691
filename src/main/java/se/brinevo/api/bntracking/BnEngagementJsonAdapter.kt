/*
 * Reads and writes BnEngagement as a JSON object with keys type, component and destination,
 * handing each value to an adapter taken from the Moshi instance at construction. fromJson makes
 * one pass over the object, matches names against the prebuilt options by index, skips unknown
 * keys, and records in an int mask whether type was seen. With type present it calls the
 * constructor directly; otherwise it looks up the defaults constructor reflectively once and
 * caches it. toJson writes the three names in a fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BnEngagementJsonAdapter(moshi: Moshi) : JsonAdapter<BnEngagement>() {
    /**
     * Indices 0, 1 and 2 here are the branch numbers in fromJson, so reordering these names means
     * reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "component", "destination")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableBnComponentAdapter: JsonAdapter<BnComponent?> = moshi.adapter(BnComponent::class.java, emptySet(), "component")

    private val nullableBnDestinationAdapter: JsonAdapter<BnDestination?> = moshi.adapter(BnDestination::class.java, emptySet(), "destination")

    /**
     * Holds the constructor after the first reflective lookup; volatile so a value stored by one
     * thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<BnEngagement>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BnEngagement)"

    override fun fromJson(reader: JsonReader): BnEngagement {
        var type: String? = null
        var component: BnComponent? = null
        var destination: BnDestination? = null
        // Bit 0 set means type is still missing: -1 has every bit set, and reading type clears bit
        // 0, giving 0xfffffffe (-2).
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // An explicit JSON null for type fails here, while component and destination
                    // accept null.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    component = nullableBnComponentAdapter.fromJson(reader)
                }

                2 -> {
                    destination = nullableBnDestinationAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        if (mask == 0xfffffffe.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return BnEngagement(
                type = type as String,
                component = component,
                destination = destination
            )
        } else {
            // "type" was absent: let the synthetic defaults constructor fill it in
            val localConstructor = this.constructorRef ?: BnEngagement::class.java.getDeclaredConstructor(
                String::class.java,
                BnComponent::class.java, BnDestination::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The mask tells the defaults constructor which parameters take their defaults; the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(type, component, destination, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: BnEngagement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("component")
        nullableBnComponentAdapter.toJson(writer, value_.component)
        writer.name("destination")
        nullableBnDestinationAdapter.toJson(writer, value_.destination)
        writer.endObject()
    }
}
