/*
 * Reads and writes Card as a JSON object with the keys "top" and "bottom", and passes both values
 * through one CardLayout adapter taken from the Moshi instance. fromJson records in a bitmask
 * which keys it read. If both keys were read, it calls Card's primary constructor. Otherwise it
 * calls Card's default-argument constructor by reflection, so each missing key takes Card's MIDDLE
 * default. toJson writes both keys.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CardJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Card>() {
    private val options: JsonReader.Options = JsonReader.Options.of("top", "bottom")

    private val cardLayoutAdapter: JsonAdapter<Card.CardLayout> =
        moshi.adapter<Card.CardLayout>(Card.CardLayout::class.java, emptySet(), "top")

    @Volatile
    private var constructorRef: Constructor<Card>? = null

    public override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter").append('(').append("Card").append(')')
    }

    public override fun fromJson(reader: JsonReader): Card {
        var top: Card.CardLayout? = null
        var bottom: Card.CardLayout? = null
        // Each set bit means that constructor parameter takes its default value: bit 0 is top and
        // bit 1 is bottom.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here; it does not fall back to the MIDDLE
                    // default.
                    top = cardLayoutAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top",
                            reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    bottom = cardLayoutAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom",
                            "bottom", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, so it matches only when both keys were read.
        // For example, JSON with only "top" leaves mask0 at 0xfffffffd and takes the reflective
        // path.
        return if (mask0 == 0xfffffffc.toInt()) {
            Card(
                top = top as Card.CardLayout,
                bottom = bottom as Card.CardLayout
            )
        } else {
            // The constructor lookup is cached in the volatile field. If two threads race here,
            // both may look it up, which only repeats the same work.
            val localConstructor: Constructor<Card> = this.constructorRef ?:
                Card::class.java.getDeclaredConstructor(Card.CardLayout::class.java,
                Card.CardLayout::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The trailing null fills the marker parameter. Because the bit for a still-null top
            // or bottom is set, that parameter gets MIDDLE instead of the null passed here.
            localConstructor.newInstance(
                top,
                bottom,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: Card?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("top")
        cardLayoutAdapter.toJson(writer, value_.top)
        writer.name("bottom")
        cardLayoutAdapter.toJson(writer, value_.bottom)
        writer.endObject()
    }
}
