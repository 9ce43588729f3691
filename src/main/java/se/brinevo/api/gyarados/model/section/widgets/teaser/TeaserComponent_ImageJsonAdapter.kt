/*
 * Reads and writes TeaserComponent.Image as a JSON object with the single required field image.
 * fromJson loops over every name, hands image to the ImageInfo delegate, skips any other name, and
 * constructs the Image only after the object is closed. A null or missing image ends the read with
 * an error.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.gyarados.model.common.ImageInfo

public class TeaserComponent_ImageJsonAdapter(moshi: Moshi) :
    JsonAdapter<TeaserComponent.Image>() {
  /**
   * With one name, selectName returns 0 for image and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image")

  private val imageInfoAdapter: JsonAdapter<ImageInfo> = MoshiAdapters.classAdapter(moshi,
      ImageInfo::class.java, "image", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(TeaserComponent.Image)", 
        43, "toString(...)")

  public override fun fromJson(reader: JsonReader): TeaserComponent.Image {
    var image: ImageInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          image = imageInfoAdapter.fromJson(reader)
          // ImageInfo is non-nullable in Image, so an explicit JSON null fails here rather than
          // later.
          if (image == null) {
            throw Util.unexpectedNull("image", "image", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached with image still null only when the name never appeared.
    return TeaserComponent.Image(
        image = image ?: throw Util.missingProperty("image", "image", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: TeaserComponent.Image?) {
    // The value itself must be non-null, but image is always written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    imageInfoAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
