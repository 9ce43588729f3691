/*
 * Reads and writes StyledText as a JSON object with the keys text, entities, textAlignment and
 * type. fromJson stores each known key in a local and skips unknown keys. It then builds the
 * object through the primary constructor, or through a default-argument constructor found by
 * reflection and cached when textAlignment is absent. type is applied afterwards because it is not
 * a constructor parameter. toJson writes all four keys, including a null entities list.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag

class StyledTextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StyledText>() {
  /**
   * The order of these names fixes the indices that selectName returns, and the when branches in
   * fromJson match on those numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text", "entities",
      "textAlignment", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  private val nullableListOfTextEntityAdapter: JsonAdapter<List<TextEntity>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TextEntity::class.java),
      emptySet(), "entities")

  private val textAlignmentAdapter: JsonAdapter<StyledText.TextAlignment> =
      moshi.adapter(StyledText.TextAlignment::class.java, emptySet(), "textAlignment")

  private val typeAdapter: JsonAdapter<HtmlTag.Type> =
      moshi.adapter(HtmlTag.Type::class.java, emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<StyledText>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("StyledText").append(')') }

  override fun fromJson(reader: JsonReader): StyledText {
    var text: String? = null
    var entities: List<TextEntity>? = null
    var textAlignment: StyledText.TextAlignment? = null
    var type: HtmlTag.Type? = null
    // Bit mask of defaulted constructor parameters; every bit starts set, so each parameter with a
    // default still uses it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
        1 -> entities = nullableListOfTextEntityAdapter.fromJson(reader)
        2 -> {
          textAlignment = textAlignmentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textAlignment", "textAlignment", reader)
          // Clears bit 2 (value 4), the position of textAlignment among the constructor
          // parameters, to mark it as supplied.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask matches only when textAlignment was read, so the primary constructor can be called.
    // Otherwise, for example with mask0 still -1, the default constructor fills in NONE.
    val result = if (mask0 == 0xfffffffb.toInt()) {
      StyledText(
        text = text ?: throw Util.missingProperty("text", "text", reader),
        entities = entities,
        textAlignment = textAlignment!!
      )
    } else {
      // The constructor lookup is kept in a volatile field, so two threads racing here only look
      // it up twice.
      val localConstructor: Constructor<StyledText> = this.constructorRef ?:
          StyledText::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, StyledText.TextAlignment::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
        text ?: throw Util.missingProperty("text", "text", reader),
        entities,
        textAlignment,
        mask0,
        null
      )
    }
    // When the type key is missing, the NONE that StyledText sets stays in place.
    result.type = type ?: result.type
    return result
  }

  override fun toJson(writer: JsonWriter, value_: StyledText?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("entities")
    nullableListOfTextEntityAdapter.toJson(writer, value_.entities)
    writer.name("textAlignment")
    textAlignmentAdapter.toJson(writer, value_.textAlignment)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
