/*
 * Converts TrackingData to and from JSON with Moshi, using the five property names in options.
 * fromJson matches each name to an index, reads the value with the int, long or map adapter, and
 * clears one bit in mask for each property it finds. When all five were seen it calls the primary
 * constructor. Otherwise it calls the default-arguments constructor through reflection, cached in
 * constructorRef, so that absent properties get their declared defaults. toJson always writes all
 * five properties in one fixed order.
 */
package se.brinevo.lib.tracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrackingDataJsonAdapter internal constructor(moshi: Moshi) : JsonAdapter<TrackingData>() {

    /**
     * The index of each name here is the number selectName returns in fromJson, so this order must
     * stay in step with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("latestVersion",
            "totalCount",
            "installDate",
            "latestStartupTime",
            "versions")

    /**
     * This one adapter reads and writes both latestVersion and totalCount, and longAdapter
     * likewise serves both time fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "latestVersion")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "installDate")

    private val mutableMapOfStringVersionAdapter: JsonAdapter<MutableMap<String, TrackingData.Version>>
            = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            TrackingData.Version::class.java), emptySet(), "versions")

    /**
     * Volatile, so a constructor found on one thread is seen by the others. Threads that race may
     * each look it up, but they find the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TrackingData>? = null

    override fun fromJson(reader: JsonReader): TrackingData {
        var latestVersion: Int? = 0
        var totalCount: Int? = 0
        var installDate: Long? = 0L
        var latestStartupTime: Long? = 0L
        var versions: MutableMap<String, TrackingData.Version>? = null
        // Bit i stands for option i, and a set bit means the property has not been seen yet.
        // Starting at -1 sets every bit; latestVersion then clears bit 0 (0xfffffffe), totalCount
        // bit 1, installDate bit 2, latestStartupTime bit 3 and versions bit 4.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A name not in options gives -1, and both the name and its value are skipped,
                    // so unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws through Util.unexpectedNull instead of using a
                    // default. Only a missing key gets a default.
                    latestVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latestVersion",
                            "latestVersion", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    totalCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCount", "totalCount",
                            reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    installDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("installDate",
                            "installDate", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    latestStartupTime = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("latestStartupTime", "latestStartupTime", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    versions = mutableMapOfStringVersionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versions",
                            "versions", reader)
                    mask = mask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Every property was present, so the primary constructor can be used directly
        if (mask == 0xffffffe0.toInt()) {
            return TrackingData(
                    latestVersion = latestVersion as Int,
                    totalCount = totalCount as Int,
                    installDate = installDate as Long,
                    latestStartupTime = latestStartupTime as Long,
                    versions = versions as MutableMap<String, TrackingData.Version>
            )
        } else {
            // Example: JSON without installDate leaves bit 2 set, so mask ends as 0xffffffe4
            // instead of 0xffffffe0 and this branch runs. The constructor then ignores the 0 held
            // in installDate and uses the declared default.
            val localConstructorRef = constructorRef
            // The default-arguments constructor takes the five values, then an int whose set bits
            // select the parameters to default, then a marker parameter. It is looked up once and
            // stored in constructorRef.
            val constructor: Constructor<TrackingData> = localConstructorRef ?:
            TrackingData::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, Long::class.java,
                    Long::class.java, MutableMap::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            // The trailing null fills the marker parameter.
            return constructor.newInstance(latestVersion, totalCount, installDate, latestStartupTime, versions, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TrackingData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, defaults included, so output read back by fromJson sets all
        // five bits to seen and takes the primary-constructor path.
        writer.run {
            beginObject()
            name("latestVersion")
            intAdapter.toJson(writer, value_.latestVersion)
            name("totalCount")
            intAdapter.toJson(writer, value_.totalCount)
            name("installDate")
            longAdapter.toJson(writer, value_.installDate)
            name("latestStartupTime")
            longAdapter.toJson(writer, value_.latestStartupTime)
            name("versions")
            mutableMapOfStringVersionAdapter.toJson(writer, value_.versions)
            endObject()
        }
    }

    override fun toString(): String = StringBuilder(34)
            .append("GeneratedJsonAdapter(").append("TrackingData").append(')').toString()
}
