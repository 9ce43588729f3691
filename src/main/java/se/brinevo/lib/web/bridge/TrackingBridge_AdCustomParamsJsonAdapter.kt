/*
 * Converts TrackingBridge.AdCustomParams to and from JSON with Moshi, matching its eight string
 * fields by name. fromJson reads the object field by field and rejects a JSON null for any
 * non-nullable field. It also records in a bit mask which of useOptimizedPods, isLoggedIn and
 * isPayingCustomer were present. If all three were, it calls the primary constructor; otherwise it
 * looks up, caches and calls the Kotlin default-argument constructor, so the absent ones take
 * their declared defaults. toJson writes all eight fields in a fixed order.
 */
package se.brinevo.lib.web.bridge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import se.brinevo.lib.web.bridge.TrackingBridge.AdCustomParams

internal class TrackingBridge_AdCustomParamsJsonAdapter(moshi: Moshi) : JsonAdapter<AdCustomParams>() {
    /**
     * Looked up lazily and cached. Two threads racing here at worst both look up the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AdCustomParams>? = null

    /**
     * The order matters: selectName returns the index into this list, and the when branches in
     * fromJson rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "mobileType", "useOptimizedPods", "mobileTypeShort", "device", "isLoggedIn",
        "isPayingCustomer", "featureFlags", "rc"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "mobileType"
    )

    /**
     * Uses the same String type as stringAdapter, but a null it returns is kept, so isLoggedIn and
     * isPayingCustomer may be null without an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "isLoggedIn"
    )

    override fun fromJson(reader: JsonReader): AdCustomParams {
        // All bits start set. Bits 0x02, 0x10 and 0x20 are cleared when useOptimizedPods,
        // isLoggedIn and isPayingCustomer are read, which matches their constructor positions 1, 4
        // and 5.
        var mask = -1
        var mobileType: String? = null
        var useOptimizedPods: String? = null
        var mobileTypeShort: String? = null
        var device: String? = null
        var isLoggedIn: String? = null
        var isPayingCustomer: String? = null
        var featureFlags: String? = null
        var rc: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> mobileType =
                    stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "mobileType",
                            "mobileType", reader
                        )
                1 -> {
                    useOptimizedPods =
                        stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull(
                                "useOptimizedPods",
                                "useOptimizedPods", reader
                            )
                    mask = mask and 0x02.inv()
                }
                2 -> mobileTypeShort =
                    stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "mobileTypeShort",
                            "mobileTypeShort", reader
                        )
                3 -> device =
                    stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("device", "device", reader)
                4 -> {
                    isLoggedIn = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    isPayingCustomer = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> featureFlags =
                    stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "featureFlags",
                            "featureFlags", reader
                        )
                7 -> rc =
                    stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("rc", "rc", reader)
                else -> {}
            }
        }
        reader.endObject()
        // -0x33 is -1 with bits 0x02, 0x10 and 0x20 cleared, so this holds only when all three
        // defaultable fields appeared. Example: input without isLoggedIn leaves 0x10 set, so the
        // mask is -0x23 and the else branch runs.
        if (mask == -0x33) {
            if (mobileType == null) {
                throw missingProperty("mobileType", "mobileType", reader)
            }
            return AdCustomParams(
                mobileType = mobileType,
                useOptimizedPods = useOptimizedPods as String,
                mobileTypeShort
                    ?: throw missingProperty(
                        "mobileTypeShort",
                        "mobileTypeShort",
                        reader
                    ),
                device = device ?: throw missingProperty("device", "device", reader),
                isLoggedIn = isLoggedIn,
                isPayingCustomer = isPayingCustomer,
                featureFlags = featureFlags ?: throw missingProperty("featureFlags", "featureFlags", reader),
                rc = rc ?: throw missingProperty("rc", "rc", reader)
            )
        } else {
            // This constructor takes the eight values, then the mask and a marker. Parameters
            // whose bit is still set get their default instead of the value passed.
            val localConstructor = constructorRef ?: AdCustomParams::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Required fields are checked in declaration order, so only the first absent one is
            // reported.
            val result = if (mobileType == null) {
                throw missingProperty("mobileType", "mobileType", reader)
            } else if (mobileTypeShort == null) {
                throw missingProperty("mobileTypeShort", "mobileTypeShort", reader)
            } else if (device == null) {
                throw missingProperty("device", "device", reader)
            } else if (featureFlags == null) {
                throw missingProperty("featureFlags", "featureFlags", reader)
            } else if (rc == null) {
                throw missingProperty("rc", "rc", reader)
            } else {
                // The trailing null fills the marker parameter.
                localConstructor.newInstance(
                    mobileType, useOptimizedPods, mobileTypeShort,
                    device, isLoggedIn, isPayingCustomer, featureFlags, rc, mask, null
                )
            }
            return result
        }
    }

    /**
     * Writes the non-nullable fields through stringAdapter and the two nullable ones through
     * nullableStringAdapter, in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: AdCustomParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobileType")
        stringAdapter.toJson(writer, value_.mobileType)
        writer.name("useOptimizedPods")
        stringAdapter.toJson(writer, value_.useOptimizedPods)
        writer.name("mobileTypeShort")
        stringAdapter.toJson(writer, value_.mobileTypeShort)
        writer.name("device")
        stringAdapter.toJson(writer, value_.device)
        writer.name("isLoggedIn")
        nullableStringAdapter.toJson(writer, value_.isLoggedIn)
        writer.name("isPayingCustomer")
        nullableStringAdapter.toJson(writer, value_.isPayingCustomer)
        writer.name("featureFlags")
        stringAdapter.toJson(writer, value_.featureFlags)
        writer.name("rc")
        stringAdapter.toJson(writer, value_.rc)
        writer.endObject()
    }

    /**
     * 51 only sets the builder's initial capacity.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("TrackingBridge.AdCustomParams").append(')')
    }
}
