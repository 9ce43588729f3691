/*
 * Converts a Banner to and from a JSON object keyed by its ten property names. One adapter per
 * value type is fetched from Moshi when the adapter is built. fromJson collects values into
 * nullable locals while walking the object, then checks the required ones and calls the
 * constructor. toJson writes every key in declaration order, including the nullable ones.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.link.Link

class BannerJsonAdapter(moshi: Moshi) : JsonAdapter<Banner>() {
  /**
   * Positions 0 to 9 in this list are the numbers the when in fromJson switches on, so changing
   * the list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "text",
      "tracking", "lightTheme", "showDelay", "animationDelay", "darkTheme",
      "secondsUntilShowAgain", "link", "showToPremium")

  /**
   * Shared by id and text, since both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val contentTrackingAdapter: JsonAdapter<ContentTracking> =
      moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  private val bannerThemeAdapter: JsonAdapter<BannerTheme> =
      moshi.adapter(BannerTheme::class.java, emptySet(), "lightTheme")

  /**
   * javaObjectType requests the boxed Integer, so a JSON null can be read as null. Both showDelay
   * and animationDelay use this adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "showDelay")

  private val nullableBannerThemeAdapter: JsonAdapter<BannerTheme?> =
      moshi.adapter(BannerTheme::class.java, emptySet(), "darkTheme")

  /**
   * Primitive int adapter, unlike nullableIntAdapter, used for the one required number.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "secondsUntilShowAgain")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "showToPremium")

  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Banner").append(')')
  }

  /**
   * Only showDelay, animationDelay and darkTheme may be absent or null. The other seven throw
   * either on a JSON null when read or as missing after the object ends. Unknown keys are skipped,
   * and a duplicate key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): Banner {
    var id: String? = null
    var text: String? = null
    var tracking: ContentTracking? = null
    var lightTheme: BannerTheme? = null
    var showDelay: Int? = null
    var animationDelay: Int? = null
    var darkTheme: BannerTheme? = null
    var secondsUntilShowAgain: Int? = null
    var link: Link? = null
    var showToPremium: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> text = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("text", "text", reader)
        2 -> tracking = contentTrackingAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tracking", "tracking", reader)
        3 -> lightTheme = bannerThemeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lightTheme", "lightTheme", reader)
        // There is no null check here, so absence and an explicit null both leave these values
        // null in the result.
        4 -> showDelay = nullableIntAdapter.fromJson(reader)
        5 -> animationDelay = nullableIntAdapter.fromJson(reader)
        6 -> darkTheme = nullableBannerThemeAdapter.fromJson(reader)
        7 -> secondsUntilShowAgain = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("secondsUntilShowAgain", "secondsUntilShowAgain", reader)
        8 -> link = linkAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("link", "link", reader)
        9 -> showToPremium = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("showToPremium", "showToPremium", reader)
      }
    }
    reader.endObject()
    // Optional values pass straight through. The arguments are positional, so their order must
    // match the Banner constructor.
    return Banner(id ?: throw Util.missingProperty("id", "id", reader),
        text ?: throw Util.missingProperty("text", "text", reader),
        tracking ?: throw Util.missingProperty("tracking", "tracking", reader),
        lightTheme ?: throw Util.missingProperty("lightTheme", "lightTheme", reader),
        showDelay, animationDelay, darkTheme, secondsUntilShowAgain ?:
        throw Util.missingProperty("secondsUntilShowAgain", "secondsUntilShowAgain", reader), link
        ?: throw Util.missingProperty("link", "link", reader), showToPremium ?:
        throw Util.missingProperty("showToPremium", "showToPremium", reader))
  }

  /**
   * Every key is written. A null showDelay, animationDelay or darkTheme goes out as a JSON null
   * only when the writer serializes nulls; otherwise that key is dropped.
   */
  override fun toJson(writer: JsonWriter, value_: Banner?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("tracking")
    contentTrackingAdapter.toJson(writer, value_.tracking)
    writer.name("lightTheme")
    bannerThemeAdapter.toJson(writer, value_.lightTheme)
    writer.name("showDelay")
    nullableIntAdapter.toJson(writer, value_.showDelay)
    writer.name("animationDelay")
    nullableIntAdapter.toJson(writer, value_.animationDelay)
    writer.name("darkTheme")
    nullableBannerThemeAdapter.toJson(writer, value_.darkTheme)
    writer.name("secondsUntilShowAgain")
    intAdapter.toJson(writer, value_.secondsUntilShowAgain)
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.name("showToPremium")
    booleanAdapter.toJson(writer, value_.showToPremium)
    writer.endObject()
  }
}
