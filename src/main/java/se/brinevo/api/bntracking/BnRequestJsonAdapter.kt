/*
 * Converts BnRequest to and from JSON, handing the event list to a Moshi adapter for
 * List<BnTrackingEvent> built once in the constructor. Reading fails if the requests key is absent
 * or null, while an empty array is accepted and gives an empty list.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Generated JSON adapter for [BnRequest].
 */
class BnRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("requests")

  /**
   * The parameterized type keeps the element type, so each array item is read and written by
   * whichever adapter Moshi has for BnTrackingEvent.
   */
  private val listOfBnTrackingEventAdapter: JsonAdapter<List<BnTrackingEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BnTrackingEvent::class.java),
      emptySet(), "requests")

  override fun toString(): String = "GeneratedJsonAdapter(BnRequest)"

  override fun fromJson(reader: JsonReader): BnRequest {
    var requests: List<BnTrackingEvent>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> requests = listOfBnTrackingEventAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("requests", "requests", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing requests key throws here, with the reader's path in the message.
    return BnRequest(
        requests = requests ?: throw Util.missingProperty("requests", "requests", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BnRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("requests")
    listOfBnTrackingEventAdapter.toJson(writer, value_.requests)
    writer.endObject()
  }
}
