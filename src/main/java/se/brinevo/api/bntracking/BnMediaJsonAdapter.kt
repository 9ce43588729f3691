/*
 * Converts BnMedia values to and from JSON objects whose keys are snake_case forms of the property
 * names. Reading walks the object once. It matches each key by its index in options and stores the
 * value in a nullable local. Only after the closing brace does it build BnMedia, throwing if any
 * of the ten required keys never appeared. Ten properties are required and seventeen may be null
 * or missing. Nested values go through adapters taken from the Moshi instance at construction, so
 * each of those types must resolve in that Moshi or the constructor throws.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BnMediaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnMedia>() {

  /**
   * Key order here is the contract for fromJson: selectName returns the position of the matched
   * key, so index 0 is media_type and 26 is params. Inserting or reordering a key means
   * renumbering every when branch to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("media_type", "content_type", "event_type", "title", "media_section", "program_name", "episode_number", "playlist", "canonical_url", "position", "streaming_type", "start_method", "publish_time", "id", "player_name", "producer", "partner", "media_length", "media_index", "time", "ad", "is_interaction", "interaction_name", "fullscreen", "muted", "visible", "params")

  /**
   * One String adapter serves every required string property; the last argument names the property
   * in the error message if Moshi cannot find an adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "mediaType")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "mediaSection")

  /**
   * Same String type as stringAdapter but declared nullable, so an explicit JSON null is accepted
   * and stored rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "episodeNumber")

  private val nullableBnPlaylistAdapter: JsonAdapter<BnPlaylist?> = moshi.adapter(BnPlaylist::class.java, emptySet(), "playlist")

  private val bnMediaIdAdapter: JsonAdapter<BnMediaId> = moshi.adapter(BnMediaId::class.java, emptySet(), "id")

  /**
   * Int::class.java is the primitive int, so media_length must be a whole JSON number; a fraction
   * such as 12.5 or a null fails while reading.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "mediaLength")

  private val bnTimeAdapter: JsonAdapter<BnTime> = moshi.adapter(BnTime::class.java, emptySet(), "time")

  private val nullableBnAdAdapter: JsonAdapter<BnAd?> = moshi.adapter(BnAd::class.java, emptySet(), "ad")

  /**
   * javaObjectType selects the boxed Boolean, so is_interaction, fullscreen, muted and visible can
   * each hold null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isInteraction")

  private val nullableListOfBnParamAdapter: JsonAdapter<List<BnParam>?> = moshi.adapter(Types.newParameterizedType(List::class.java, BnParam::class.java), emptySet(), "params")

  /**
   * The 21 characters of the prefix, the 7 of BnMedia and the closing parenthesis make 29, the
   * builder's initial capacity.
   */
  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(")
    append("BnMedia")
    append(')')
  }

  override fun fromJson(reader: JsonReader): BnMedia {
    // Every local starts as null, which marks a key not yet seen; if a key appears twice, the
    // later value overwrites the earlier one.
    var mediaType: String? = null
    var contentType: String? = null
    var eventType: String? = null
    var title: String? = null
    var mediaSection: List<String>? = null
    var programName: String? = null
    var episodeNumber: String? = null
    var playlist: BnPlaylist? = null
    var canonicalUrl: String? = null
    var position: String? = null
    var streamingType: String? = null
    var startMethod: String? = null
    var publishTime: String? = null
    var id: BnMediaId? = null
    var playerName: String? = null
    var producer: String? = null
    var partner: String? = null
    var mediaLength: Int? = null
    var mediaIndex: String? = null
    var time: BnTime? = null
    var ad: BnAd? = null
    var isInteraction: Boolean? = null
    var interactionName: String? = null
    var fullscreen: Boolean? = null
    var muted: Boolean? = null
    var visible: Boolean? = null
    var params: List<BnParam>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName consumes the key and returns its index when it is one of the 27 names in
      // options; otherwise it returns -1 without consuming the key.
      when (reader.selectName(options)) {
        // Required properties reject an explicit null at once through unexpectedNull, so
        // {"media_type": null} fails here, before the rest of the object is read.
        0 -> mediaType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaType", "media_type", reader)
        1 -> contentType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType", "content_type", reader)
        2 -> eventType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventType", "event_type", reader)
        3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        // Optional properties take whatever the nullable adapter returns, so an explicit null and
        // an absent key both leave the local null.
        4 -> mediaSection = nullableListOfStringAdapter.fromJson(reader)
        5 -> programName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("programName",
            "program_name", reader)
        6 -> episodeNumber = nullableStringAdapter.fromJson(reader)
        7 -> playlist = nullableBnPlaylistAdapter.fromJson(reader)
        8 -> canonicalUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canonicalUrl",
            "canonical_url", reader)
        9 -> position = nullableStringAdapter.fromJson(reader)
        10 -> streamingType = nullableStringAdapter.fromJson(reader)
        11 -> startMethod = nullableStringAdapter.fromJson(reader)
        12 -> publishTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishTime",
            "publish_time", reader)
        13 -> id = bnMediaIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        14 -> playerName = nullableStringAdapter.fromJson(reader)
        15 -> producer = nullableStringAdapter.fromJson(reader)
        16 -> partner = nullableStringAdapter.fromJson(reader)
        17 -> mediaLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaLength",
            "media_length", reader)
        18 -> mediaIndex = nullableStringAdapter.fromJson(reader)
        19 -> time = bnTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
        20 -> ad = nullableBnAdAdapter.fromJson(reader)
        21 -> isInteraction = nullableBooleanAdapter.fromJson(reader)
        22 -> interactionName = nullableStringAdapter.fromJson(reader)
        23 -> fullscreen = nullableBooleanAdapter.fromJson(reader)
        24 -> muted = nullableBooleanAdapter.fromJson(reader)
        25 -> visible = nullableBooleanAdapter.fromJson(reader)
        26 -> params = nullableListOfBnParamAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName left the key unconsumed, so both the name and its value, including any
          // nested object or array, must be skipped to keep the reader on the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, which is next once hasNext has returned false.
    reader.endObject()
    // Absent required keys are caught here, after the whole object is read: an otherwise complete
    // object that lacks time throws missingProperty naming time and its JSON key.
    return BnMedia(
        mediaType = mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
        contentType = contentType ?: throw Util.missingProperty("contentType", "content_type", reader),
        eventType = eventType ?: throw Util.missingProperty("eventType", "event_type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        mediaSection = mediaSection,
        programName = programName ?: throw Util.missingProperty("programName", "program_name", reader),
        episodeNumber = episodeNumber,
        playlist = playlist,
        canonicalUrl = canonicalUrl ?: throw Util.missingProperty("canonicalUrl", "canonical_url",
            reader),
        position = position,
        streamingType = streamingType,
        startMethod = startMethod,
        publishTime = publishTime ?: throw Util.missingProperty("publishTime", "publish_time", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        playerName = playerName,
        producer = producer,
        partner = partner,
        mediaLength = mediaLength ?: throw Util.missingProperty("mediaLength", "media_length", reader),
        mediaIndex = mediaIndex,
        time = time ?: throw Util.missingProperty("time", "time", reader),
        ad = ad,
        isInteraction = isInteraction,
        interactionName = interactionName,
        fullscreen = fullscreen,
        muted = muted,
        visible = visible,
        params = params
    )
  }

  /**
   * Writes all 27 keys in the same order as options, passing each value to the adapter for its
   * declared type.
   */
  override fun toJson(writer: JsonWriter, value_: BnMedia?) {
    // A null BnMedia is rejected; callers that want null output must use this adapter's nullSafe
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("media_type")
    stringAdapter.toJson(writer, value_.mediaType)
    writer.name("content_type")
    stringAdapter.toJson(writer, value_.contentType)
    writer.name("event_type")
    stringAdapter.toJson(writer, value_.eventType)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("media_section")
    // A null optional value is passed on to the nullable adapter; whether the key then appears
    // with JSON null or is dropped depends on the writer's serializeNulls setting.
    nullableListOfStringAdapter.toJson(writer, value_.mediaSection)
    writer.name("program_name")
    stringAdapter.toJson(writer, value_.programName)
    writer.name("episode_number")
    nullableStringAdapter.toJson(writer, value_.episodeNumber)
    writer.name("playlist")
    nullableBnPlaylistAdapter.toJson(writer, value_.playlist)
    writer.name("canonical_url")
    stringAdapter.toJson(writer, value_.canonicalUrl)
    writer.name("position")
    nullableStringAdapter.toJson(writer, value_.position)
    writer.name("streaming_type")
    nullableStringAdapter.toJson(writer, value_.streamingType)
    writer.name("start_method")
    nullableStringAdapter.toJson(writer, value_.startMethod)
    writer.name("publish_time")
    stringAdapter.toJson(writer, value_.publishTime)
    writer.name("id")
    bnMediaIdAdapter.toJson(writer, value_.id)
    writer.name("player_name")
    nullableStringAdapter.toJson(writer, value_.playerName)
    writer.name("producer")
    nullableStringAdapter.toJson(writer, value_.producer)
    writer.name("partner")
    nullableStringAdapter.toJson(writer, value_.partner)
    writer.name("media_length")
    // mediaLength is written as a plain JSON integer, the form the int adapter accepts when
    // reading.
    intAdapter.toJson(writer, value_.mediaLength)
    writer.name("media_index")
    nullableStringAdapter.toJson(writer, value_.mediaIndex)
    writer.name("time")
    bnTimeAdapter.toJson(writer, value_.time)
    writer.name("ad")
    nullableBnAdAdapter.toJson(writer, value_.ad)
    writer.name("is_interaction")
    nullableBooleanAdapter.toJson(writer, value_.isInteraction)
    writer.name("interaction_name")
    nullableStringAdapter.toJson(writer, value_.interactionName)
    writer.name("fullscreen")
    nullableBooleanAdapter.toJson(writer, value_.fullscreen)
    writer.name("muted")
    nullableBooleanAdapter.toJson(writer, value_.muted)
    writer.name("visible")
    nullableBooleanAdapter.toJson(writer, value_.visible)
    writer.name("params")
    nullableListOfBnParamAdapter.toJson(writer, value_.params)
    // Closes the object opened by beginObject; the two calls must stay paired for the writer to
    // produce a complete document.
    writer.endObject()
  }
}
