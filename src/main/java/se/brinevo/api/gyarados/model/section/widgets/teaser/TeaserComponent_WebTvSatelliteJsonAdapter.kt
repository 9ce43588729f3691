/*
 * Converts a WebTvSatellite to and from a JSON object that holds one WebTvArticle under the key
 * "webtvArticle". That key has a lowercase t, unlike the Kotlin property webTvArticle. Reading
 * keeps the last matching value, skips unknown keys and rejects an article that is null or absent.
 * Writing emits the single key through the WebTvArticle adapter obtained from Moshi.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.section.widgets.teaser.TeaserComponent.WebTvSatellite

class TeaserComponent_WebTvSatelliteJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WebTvSatellite>() {
  private val options: JsonReader.Options = JsonReader.Options.of("webtvArticle")

  private val webTvArticleAdapter: JsonAdapter<WebTvArticle> =
      moshi.adapter<WebTvArticle>(WebTvArticle::class.java, emptySet(), "webTvArticle")

  /**
   * 52 = 21-character prefix + 30-character type name + closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("TeaserComponent.WebTvSatellite").append(')')
    }

  override fun fromJson(reader: JsonReader): WebTvSatellite {
    var webTvArticle: WebTvArticle? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // selectName returns 0 only for the exact key "webtvArticle"; a key spelled "webTvArticle"
        // falls to -1 and is skipped, which later ends in missingProperty.
        0 -> webTvArticle = webTvArticleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "webTvArticle", "webtvArticle", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WebTvSatellite(
        webTvArticle = webTvArticle ?: throw Util.missingProperty("webTvArticle", "webtvArticle",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebTvSatellite?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("webtvArticle")
    webTvArticleAdapter.toJson(writer, value_.webTvArticle)
    writer.endObject()
  }
}
