/*
 * Reads and writes PaywallJs as a JSON object with four keys, each routed through an adapter
 * chosen for that property's type and nullability. fromJson collects values into local nullables
 * in whatever order the keys arrive. It throws at once on an explicit null for code,
 * measurementProtocol or isUpgrade, and after the object closes it throws for any of those three
 * that never appeared. articleId may be absent or null. toJson writes all four keys in declaration
 * order.
 */
package se.brinevo.api.gyarados.model.paywall

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol

class PaywallJsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaywallJs>() {
  /**
   * The positions here match the when branches below: code 0, measurementProtocol 1, isUpgrade 2,
   * articleId 3. Reordering this list without changing the branches would send values to the wrong
   * property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "measurementProtocol", "isUpgrade",
      "articleId")

  private val stringAdapter: JsonAdapter<String> =
      MoshiAdapters.classAdapter(moshi, String::class.java, "code", "adapter(...)")

  private val paywallMeasurementProtocolAdapter: JsonAdapter<PaywallMeasurementProtocol> =
      MoshiAdapters.classAdapter(moshi, PaywallMeasurementProtocol::class.java, "measurementProtocol",
      "adapter(...)")

  private val booleanAdapter: JsonAdapter<Boolean> =
      MoshiAdapters.classAdapter(moshi, Boolean::class.java, "isUpgrade", "adapter(...)")

  /**
   * This is separate from stringAdapter because articleId accepts null while code does not, even
   * though both read strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      MoshiAdapters.classAdapter(moshi, String::class.java, "articleId", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(PaywallJs)", 31, "toString(...)")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): PaywallJs {
    reader.beginObject()

    var code: String? = null
    var measurementProtocol: PaywallMeasurementProtocol? = null
    // A boxed Boolean lets null mean the key was not seen; false is a valid value, so it cannot
    // serve as that marker.
    var isUpgrade: Boolean? = null
    var articleId: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          code = stringAdapter.fromJson(reader)
          if (code == null) {
            throw Util.unexpectedNull("code", "code", reader)
          }
        }
        1 -> {
          measurementProtocol = paywallMeasurementProtocolAdapter.fromJson(reader)
          if (measurementProtocol == null) {
            throw Util.unexpectedNull("measurementProtocol", "measurementProtocol", reader)
          }
        }
        2 -> {
          isUpgrade = booleanAdapter.fromJson(reader)
          if (isUpgrade == null) {
            throw Util.unexpectedNull("isUpgrade", "isUpgrade", reader)
          }
        }
        // There is no null check, so {"articleId":null} and an absent articleId both leave it
        // null.
        3 -> articleId = nullableStringAdapter.fromJson(reader)
      }
    }

    reader.endObject()

    if (code == null) {
      throw Util.missingProperty("code", "code", reader)
    }

    // For example, {"code":"a","isUpgrade":true} passes the first check and fails here on
    // measurementProtocol.
    if (measurementProtocol == null) {
      throw Util.missingProperty("measurementProtocol", "measurementProtocol", reader)
    }

    if (isUpgrade == null) {
      throw Util.missingProperty("isUpgrade", "isUpgrade", reader)
    }

    return PaywallJs(code, measurementProtocol, isUpgrade, articleId)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: PaywallJs?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)

    writer.name("measurementProtocol")
    paywallMeasurementProtocolAdapter.toJson(writer, value_.measurementProtocol)

    writer.name("isUpgrade")
    booleanAdapter.toJson(writer, value_.isUpgrade)

    writer.name("articleId")
    nullableStringAdapter.toJson(writer, value_.articleId)

    writer.endObject()
  }
}
