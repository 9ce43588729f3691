/*
 * Converts PaywallReadMore to and from JSON with Moshi, reusing one nullable String adapter for
 * both button fields and a list adapter for the items. Reading scans the object's keys once, skips
 * unknown ones, and builds the data class only after endObject. Writing always emits all three
 * keys, and a null button field is written as JSON null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem

class PaywallReadMoreJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaywallReadMore>() {
  /**
   * The indexes returned by selectName follow this order: buttonText is 0, buttonIcon is 1 and
   * items is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "buttonText", "buttonIcon", "items")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "buttonText")

  private val listOfArticleBodyItemAdapter: JsonAdapter<List<ArticleBodyItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ArticleBodyItem::class.java),
      emptySet(), "items")

  override fun fromJson(reader: JsonReader): PaywallReadMore {
    var buttonText: String? = null
    var buttonIcon: String? = null
    var items: List<ArticleBodyItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing or null button field stays null. Only items rejects a JSON null, so
        // {"items":null} throws below.
        0 -> buttonText = nullableStringAdapter.fromJson(reader)
        1 -> buttonIcon = nullableStringAdapter.fromJson(reader)
        2 -> items = listOfArticleBodyItemAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no items key, such as {"buttonText":"x"}, fails here with a missing-property
    // error.
    return PaywallReadMore(
        buttonText = buttonText,
        buttonIcon = buttonIcon,
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  /**
   * A null value throws here; wrap the adapter with nullSafe to write it as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: PaywallReadMore?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("buttonText")
    nullableStringAdapter.toJson(writer, value_.buttonText)
    writer.name("buttonIcon")
    nullableStringAdapter.toJson(writer, value_.buttonIcon)
    writer.name("items")
    listOfArticleBodyItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(37) { append("GeneratedJsonAdapter(PaywallReadMore)") }
  }
}
