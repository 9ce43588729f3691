/*
 * Reads and writes EntitlementsResponse as a JSON object with eleven keys. fromJson collects each
 * field into a local and tracks in mask0 which of the three defaulted flags were seen. If all were
 * seen, it builds the object with the primary constructor. Otherwise it uses Kotlin's synthetic
 * defaults constructor, found by reflection and cached in constructorRef. Required keys are
 * checked only after endObject, so a missing one is reported after the whole object has been
 * consumed. toJson writes every key in declaration order.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters
import java.lang.reflect.Constructor

class EntitlementsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EntitlementsResponse>() {
    /**
     * Indices 0 to 10 follow constructor parameter order. They must stay aligned with the when
     * branches in fromJson and with the bit positions cleared in mask0.
     */
    private val options : JsonReader.Options = JsonReader.Options.of("isSubscriber", "isPremiumMax", "isInAppPurchase", "message", "trackingInfo", "productName", "userName", "userId", "products", "isPlusAllt", "externalIds");

    /**
     * A single adapter reads and writes all four Boolean properties.
     */
    private val booleanAdapter = MoshiAdapters.classAdapter<Boolean>(moshi, Boolean::class.javaPrimitiveType!!, "isSubscriber", "adapter(...)");

    private val nullableMessageAdapter = MoshiAdapters.classAdapter<Message>(moshi, Message::class.java, "message", "adapter(...)");

    private val nullableEntitlementsTrackingInfoAdapter = MoshiAdapters.classAdapter<EntitlementsTrackingInfo>(moshi, EntitlementsTrackingInfo::class.java, "trackingInfo", "adapter(...)");

    private val stringAdapter = MoshiAdapters.classAdapter<String>(moshi, String::class.java, "productName", "adapter(...)");

    /**
     * Kept apart from stringAdapter because values read through it are stored without a null
     * check, whereas stringAdapter reads are checked.
     */
    private val nullableStringAdapter = MoshiAdapters.classAdapter<String>(moshi, String::class.java, "userId", "adapter(...)");

    private val nullableListOfStringAdapter = ParameterizedMoshiAdapters.parameterizedAdapter<List<String>>(moshi, Types.newParameterizedType(List::class.java, String::class.java), "products", "adapter(...)");

    private val nullableExternalIdsAdapter = MoshiAdapters.classAdapter<ExternalIds>(moshi, ExternalIds::class.java, "externalIds", "adapter(...)");

    @Volatile
    private var constructorRef : Constructor<EntitlementsResponse>? = null;


    public override fun toString(): String {
        return BuilderUtil.buildString("GeneratedJsonAdapter(EntitlementsResponse)", 42, "toString(...)");
    }

    override fun fromJson(reader: JsonReader): EntitlementsResponse {
        reader.beginObject();

        var isSubscriber: Boolean? = null;
        // The three flags start at their declared defaults. isSubscriber and the other locals
        // start null so that an absent key can be detected.
        var isPremiumMax: Boolean? = false;
        var isInAppPurchase: Boolean? = false;
        var message: Message? = null;
        var trackingInfo: EntitlementsTrackingInfo? = null;
        var productName: String? = null;
        var userName: String? = null;
        var userId: String? = null;
        var products: List<String>? = null;
        var isPlusAllt: Boolean? = false;
        var externalIds: ExternalIds? = null;
        // All bits start set, and a set bit means the parameter at that index was not read and
        // should take its default. Reading isPremiumMax, isInAppPurchase or isPlusAllt clears bit
        // 1, 2 or 9 respectively.
        var mask0 = -1;
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is an error for non-null properties. A repeated key
                    // simply overwrites the earlier value.
                    isSubscriber = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isSubscriber", "isSubscriber", reader);
                }
                1 -> {
                    isPremiumMax = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isPremiumMax", "isPremiumMax", reader);
                    mask0 = mask0 and 2.inv();
                }
                2 -> {
                    isInAppPurchase = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isInAppPurchase", "isInAppPurchase", reader);
                    mask0 = mask0 and 4.inv();
                }
                3 -> {
                    // Nullable properties accept JSON null and leave mask0 untouched, since they
                    // have no default.
                    message = nullableMessageAdapter.fromJson(reader);
                }
                4 -> {
                    trackingInfo = nullableEntitlementsTrackingInfoAdapter.fromJson(reader);
                }
                5 -> {
                    productName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("productName", "productName", reader);
                }
                6 -> {
                    userName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("userName", "userName", reader);
                }
                7 -> {
                    userId = nullableStringAdapter.fromJson(reader);
                }
                8 -> {
                    products = nullableListOfStringAdapter.fromJson(reader);
                }
                9 -> {
                    isPlusAllt = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isPlusAllt", "isPlusAllt", reader);
                    // 0x200 is bit 9, matching isPlusAllt's position as the tenth constructor
                    // parameter.
                    mask0 = mask0 and 0x200.inv();
                }
                10 -> {
                    externalIds = nullableExternalIdsAdapter.fromJson(reader);
                }
                -1 -> {
                    // Keys not listed in options are dropped along with their value, whether that
                    // value is nested or not.
                    reader.skipName();
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        // All defaulted properties were read, so the primary constructor can be used directly
        if (mask0 == -519) {
            // Reached only when all three flags were read: -1 with bits worth 2, 4 and 512 cleared
            // is -1-2-4-512 = -519. The !! operands therefore hold values that started as false
            // and were only ever replaced by non-null reads.
            return EntitlementsResponse(
                isSubscriber = isSubscriber ?: throw Util.missingProperty("isSubscriber", "isSubscriber", reader),
                isPremiumMax = isPremiumMax!!,

                isInAppPurchase = isInAppPurchase!!,
                message, trackingInfo,
                productName = productName ?: throw Util.missingProperty("productName", "productName", reader),
                userName = userName ?: throw Util.missingProperty("userName", "userName", reader),
                userId, products, isPlusAllt!!, externalIds
            );
        } else {
            // Reads the volatile field once so that the check and the use see the same reference.
            var localConstructor = constructorRef;
            if (localConstructor == null) {
                // Kotlin's defaults constructor takes the eleven properties, then an Int bitmask
                // of parameters to default, then a DefaultConstructorMarker slot.
                localConstructor = EntitlementsResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Message::class.java, EntitlementsTrackingInfo::class.java, String::class.java, String::class.java, String::class.java, List::class.java, Boolean::class.javaPrimitiveType, ExternalIds::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor;
            }
            // Where a mask bit is still set, the passed value is ignored and the declared default
            // is used. For example, JSON lacking only isPremiumMax gives mask0 = -1 & ~4 & ~0x200
            // = -517, so bit 1 is still set and isPremiumMax becomes false. The trailing null
            // fills the marker slot.
            return localConstructor.newInstance(
                    isSubscriber ?: throw Util.missingProperty("isSubscriber", "isSubscriber", reader),
                    isPremiumMax,
                    isInAppPurchase,
                    message, trackingInfo,
                    productName ?: throw Util.missingProperty("productName", "productName", reader),
                    userName ?: throw Util.missingProperty("userName", "userName", reader),
                    userId, products, isPlusAllt,
                    externalIds, mask0,
                    null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EntitlementsResponse?) {
        // Writing a null value requires wrapping the adapter with nullSafe(), as the message
        // states.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        // All eleven keys are written in options order, with no per-value check, nullable ones
        // included.
        writer.beginObject();
        writer.name("isSubscriber");
        booleanAdapter.toJson(writer, value_.isSubscriber);
        writer.name("isPremiumMax");
        booleanAdapter.toJson(writer, value_.isPremiumMax);
        writer.name("isInAppPurchase");
        booleanAdapter.toJson(writer, value_.isInAppPurchase);
        writer.name("message");
        nullableMessageAdapter.toJson(writer, value_.message);
        writer.name("trackingInfo");
        nullableEntitlementsTrackingInfoAdapter.toJson(writer, value_.trackingInfo);
        writer.name("productName");
        stringAdapter.toJson(writer, value_.productName);
        writer.name("userName");
        stringAdapter.toJson(writer, value_.userName);
        writer.name("userId");
        nullableStringAdapter.toJson(writer, value_.userId);
        writer.name("products");
        nullableListOfStringAdapter.toJson(writer, value_.products);
        writer.name("isPlusAllt");
        booleanAdapter.toJson(writer, value_.isPlusAllt);
        writer.name("externalIds");
        nullableExternalIdsAdapter.toJson(writer, value_.externalIds);
        writer.endObject();
    }


}
