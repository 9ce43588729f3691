/*
 * Converts VideoParams to and from JSON objects for Moshi. Reading matches each key against a
 * fixed name table and decodes it with a delegate adapter for that value type. It records in a bit
 * mask which of the ten fields appeared. When all ten appeared, the primary constructor is used;
 * otherwise a reflected default-argument constructor, cached after its first lookup, fills the
 * missing fields with the data class defaults. Writing emits all ten keys in declaration order.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoParamsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VideoParams>() {
  /**
   * Each name's position is the index selectName returns and the bit fromJson clears, so
   * reordering these names means changing both the when branches and the mask constants.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adIndex",
      "adCount", "adDuration", "sessionStarted", "isAdPlaying", "isMuted",
      "currentTime", "preferredAspectRatio", "isFullscreen", "trackedMilestones")

  /**
   * One delegate per value type is shared by every field of that type; this one decodes both
   * adIndex and adCount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "adIndex")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "adDuration")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "sessionStarted")

  /**
   * Unlike the other delegates, this one may yield null, and fromJson stores that null without
   * throwing.
   */
  private val nullableAspectRatioAdapter: JsonAdapter<AspectRatio?> =
      moshi.adapter(AspectRatio::class.java, emptySet(), "preferredAspectRatio")

  private val mutableListOfStringAdapter: JsonAdapter<MutableList<String>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(), "trackedMilestones")

  /**
   * Filled by the first fromJson call that finds a key missing; volatile so that calls on other
   * threads can see the cached constructor.
   */
  @Volatile
  private var constructorRef: Constructor<VideoParams>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("VideoParams").append(')') }

  override fun fromJson(reader: JsonReader): VideoParams {
    // These are placeholders: for an absent key, the value passed on is ignored because that
    // field's mask bit stays set.
    var adIndex: Int = 0
    var adCount: Int = 0
    var adDuration: Long = 0L
    var sessionStarted: Boolean = false
    var isAdPlaying: Boolean = false
    var isMuted: Boolean = false
    var currentTime: Long = 0L
    var preferredAspectRatio: AspectRatio? = null
    var isFullscreen: Boolean = false
    var trackedMilestones: MutableList<String>? = null

    // All 32 bits start set, and each decoded field clears its own bit (adIndex 0x1 up to
    // trackedMilestones 0x200), so a set bit among the low ten marks an absent key.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for a non-null field throws instead of falling back to the default.
            adIndex = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("adIndex", "adIndex", reader)
            mask = mask and 0x1.inv()
        }
        1 -> {
            adCount = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("adCount", "adCount", reader)
            mask = mask and 0x2.inv()
        }
        2 -> {
            adDuration = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("adDuration", "adDuration", reader)
            mask = mask and 0x4.inv()
        }
        3 -> {
            sessionStarted = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("sessionStarted", "sessionStarted", reader)
            mask = mask and 0x8.inv()
        }
        4 -> {
            isAdPlaying = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("isAdPlaying", "isAdPlaying", reader)
            mask = mask and 0x10.inv()
        }
        5 -> {
            isMuted = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("isMuted", "isMuted", reader)
            mask = mask and 0x20.inv()
        }
        6 -> {
            currentTime = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("currentTime", "currentTime", reader)
            mask = mask and 0x40.inv()
        }
        7 -> {
            // An explicit null still clears the bit, so the result holds null rather than the
            // default SIXTEEN_BY_NINE.
            preferredAspectRatio = nullableAspectRatioAdapter.fromJson(reader)
            mask = mask and 0x80.inv()
        }
        8 -> {
            isFullscreen = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("isFullscreen", "isFullscreen", reader)
            mask = mask and 0x100.inv()
        }
        9 -> {
            trackedMilestones = mutableListOfStringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("trackedMilestones", "trackedMilestones", reader)
            mask = mask and 0x200.inv()
        }
        -1 -> {
          // Keys not in options give -1 and are discarded along with their value; a repeated known
          // key overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This holds only when all ten low bits were cleared, meaning every key was present and no
    // defaults are needed.
    if (mask == 0xfffffc00.toInt()) {
      // The cast cannot fail here, because trackedMilestones is assigned only after a non-null
      // check.
      return VideoParams(
        adIndex = adIndex,
        adCount = adCount,
        adDuration = adDuration,
        sessionStarted = sessionStarted,
        isAdPlaying = isAdPlaying,
        isMuted = isMuted,
        currentTime = currentTime,
        preferredAspectRatio = preferredAspectRatio,
        isFullscreen = isFullscreen,
        trackedMilestones = trackedMilestones as MutableList<String>
      )
    } else {
      // Kotlin's synthetic constructor takes the ten values plus the mask and a marker, and each
      // set mask bit makes it use that parameter's default. For JSON holding only adIndex and
      // isMuted, the mask is 0xffffffde, so the other eight fields get their declared defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          VideoParams::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          AspectRatio::class.java, Boolean::class.javaPrimitiveType,
          List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(adIndex, adCount, adDuration,
          sessionStarted, isAdPlaying, isMuted, currentTime, preferredAspectRatio,
          isFullscreen, trackedMilestones, mask, null)
    }
  }

  /**
   * Null is rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: VideoParams?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

    // Default values are written too, so a round trip through fromJson takes the
    // primary-constructor path.
    writer.beginObject()
    writer.name("adIndex")
    intAdapter.toJson(writer, value_.adIndex)
    writer.name("adCount")
    intAdapter.toJson(writer, value_.adCount)
    writer.name("adDuration")
    longAdapter.toJson(writer, value_.adDuration)
    writer.name("sessionStarted")
    booleanAdapter.toJson(writer, value_.sessionStarted)
    writer.name("isAdPlaying")
    booleanAdapter.toJson(writer, value_.isAdPlaying)
    writer.name("isMuted")
    booleanAdapter.toJson(writer, value_.isMuted)
    writer.name("currentTime")
    longAdapter.toJson(writer, value_.currentTime)
    writer.name("preferredAspectRatio")
    nullableAspectRatioAdapter.toJson(writer, value_.preferredAspectRatio)
    writer.name("isFullscreen")
    booleanAdapter.toJson(writer, value_.isFullscreen)
    writer.name("trackedMilestones")
    mutableListOfStringAdapter.toJson(writer, value_.trackedMilestones)
    writer.endObject()
  }
}
