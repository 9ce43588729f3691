/*
 * Converts Click objects to and from JSON objects with the keys eventName, eventParams and
 * engagement. Each value is passed to an adapter obtained from the Moshi instance at construction.
 * fromJson reads the keys in any order into locals, then builds the Click in one of two ways. It
 * calls the primary constructor directly, or, when engagement was absent, it calls Kotlin's
 * synthetic defaults constructor, found by reflection and cached in constructorRef. toJson writes
 * the three keys in a fixed order.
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

class ClickJsonAdapter(moshi: Moshi) : JsonAdapter<Click>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("eventName", "eventParams", "engagement")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "eventName"
    )

    private val listOfBnParamAdapter: JsonAdapter<List<BnParam>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            BnParam::class.java
        ),
        emptySet(),
        "eventParams"
    )

    private val nullableBnEngagementAdapter: JsonAdapter<BnEngagement?> = moshi.adapter(
        BnEngagement::class.java,
        emptySet(),
        "engagement"
    )

    @Volatile
    private var constructorRef: Constructor<Click>? = null

    /**
     * The capacity of 27 is the exact length of the appended text, so the builder never has to
     * grow.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(Click)")
    }

    override fun fromJson(reader: JsonReader): Click {
        reader.beginObject()
        var eventName: String? = null
        var eventParams: List<BnParam>? = null
        var engagement: BnEngagement? = null
        // Bitmask of the constructor parameters still left to their defaults. It starts with every
        // bit set (-1), and bit 2, which stands for the third parameter engagement, is cleared
        // once that key is read, even when its value is null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value are skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws unexpectedNull here, while an absent key is
                // reported after the loop as missingProperty.
                0 -> eventName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("eventName", "eventName", reader)
                1 -> eventParams = listOfBnParamAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("eventParams", "eventParams", reader)
                2 -> {
                    engagement = nullableBnEngagementAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Example: with engagement present, -1 and 0xfffffffb gives 0xfffffffb, so every parameter
        // was supplied and the primary constructor runs. Without engagement the mask stays -1, and
        // the synthetic constructor fills in engagement's default.
        if (mask0 == 0xfffffffb.toInt()) {
            if (eventName == null) {
                throw Util.missingProperty("eventName", "eventName", reader)
            }

            if (eventParams == null) {
                throw Util.missingProperty("eventParams", "eventParams", reader)
            }

            return Click(eventName, eventParams, engagement)
        } else {
            val localConstructor = this.constructorRef ?: Click::class.java.getDeclaredConstructor(
                String::class.java,
                List::class.java,
                BnEngagement::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }

            return localConstructor.newInstance(
                eventName
                    ?: throw Util.missingProperty("eventName", "eventName", reader),
                eventParams
                    ?: throw Util.missingProperty("eventParams", "eventParams", reader),
                engagement,
                mask0,
                null
            )
        }

    }

    override fun toJson(writer: JsonWriter, value_: Click?) {
        // A null Click cannot be written directly; the adapter must be wrapped with nullSafe() for
        // that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("eventName")
        stringAdapter.toJson(writer, value_.eventName)
        writer.name("eventParams")
        listOfBnParamAdapter.toJson(writer, value_.eventParams)
        writer.name("engagement")
        nullableBnEngagementAdapter.toJson(writer, value_.engagement)
        writer.endObject()
    }
}
