/*
 * Converts a Paywall to and from a JSON object with Moshi, handing each property to a child
 * adapter that is resolved once in the constructor from the shared Moshi instance. fromJson reads
 * keys in any order through the options table and collects the values into locals. It then builds
 * the Paywall with the primary constructor when every defaulted property appeared, or otherwise
 * through a cached reflective constructor that fills in Kotlin defaults. toJson writes the same
 * twenty keys in a fixed order, so the JSON names used for reading and for writing must stay in
 * step.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.styledText.StyledText

class PaywallJsonAdapter(moshi: Moshi) : JsonAdapter<Paywall>() {
  /**
   * The index of each name in this table is the case number in fromJson's when. Reordering names
   * here means renumbering those cases and the mask bits tied to indexes 5-9, 17 and 19.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("showLogin", "loginButtonText", "products",
      "additionalOrderInfo", "paywallImage", "usePaywallOverlay", "useSlantedTop", "fillScreen",
      "useDarkDesign", "canUpgrade", "brandLogos", "headline", "description", "descriptionList",
      "purchaseTitle", "policyText", "readMore", "type", "measurementProtocol", "tracking")

  /**
   * One Boolean adapter serves all six boolean properties. Callers treat a null result from it as
   * an unexpectedNull error.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "showLogin")

  private val nullableHtmlTagAdapter: JsonAdapter<HtmlTag?> = moshi.adapter(HtmlTag::class.java, emptySet(), "loginButtonText")

  private val listOfPaywallProductAdapter: JsonAdapter<List<PaywallProduct>> = moshi.adapter(Types.newParameterizedType(List::class.java, PaywallProduct::class.java), emptySet(), "products")

  private val paywallOrderInfoAdapter: JsonAdapter<PaywallOrderInfo> = moshi.adapter(PaywallOrderInfo::class.java, emptySet(), "orderInfo")

  private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> = moshi.adapter(ImageInfo::class.java, emptySet(), "paywallImage")

  private val nullableBrandLogosAdapter: JsonAdapter<BrandLogos?> = moshi.adapter(BrandLogos::class.java, emptySet(), "brandLogos")

  /**
   * Shared by headline and purchaseTitle, which are both non-null Strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "headline")

  private val listOfStyledTextAdapter: JsonAdapter<List<StyledText>> = moshi.adapter(Types.newParameterizedType(List::class.java, StyledText::class.java), emptySet(), "description")

  private val nullableListOfDescriptionListItemAdapter: JsonAdapter<List<DescriptionListItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, DescriptionListItem::class.java), emptySet(), "descriptionList")

  private val nullablePaywallPolicyTextAdapter: JsonAdapter<PaywallPolicyText?> = moshi.adapter(PaywallPolicyText::class.java, emptySet(), "policyText")

  private val nullablePaywallReadMoreAdapter: JsonAdapter<PaywallReadMore?> = moshi.adapter(PaywallReadMore::class.java, emptySet(), "readMore")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

  private val paywallMeasurementProtocolAdapter: JsonAdapter<PaywallMeasurementProtocol> = moshi.adapter(PaywallMeasurementProtocol::class.java, emptySet(), "measurementProtocol")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> = moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  @Volatile
  private var constructorRef: Constructor<Paywall>? = null

  /**
   * Capacity 29 matches the exact length of GeneratedJsonAdapter(Paywall).
   */
  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("Paywall").append(')')
  }

  /**
   * Required properties (showLogin, products, orderInfo, headline, description, purchaseTitle,
   * measurementProtocol) raise unexpectedNull when the JSON holds null and missingProperty when
   * the key is absent. Nullable properties without defaults simply stay null.
   */
  override fun fromJson(reader: JsonReader): Paywall {
    var showLogin: Boolean? = null
    var loginButtonText: HtmlTag? = null
    var products: List<PaywallProduct>? = null
    var orderInfo: PaywallOrderInfo? = null
    var paywallImage: ImageInfo? = null
    // These false values are placeholders: when a key is absent its mask bit stays set, and the
    // defaults constructor substitutes Paywall's own default instead.
    var usePaywallOverlay: Boolean = false
    var useSlantedTop: Boolean = false
    var fillScreen: Boolean = false
    var useDarkDesign: Boolean = false
    var canUpgrade: Boolean = false
    var brandLogos: BrandLogos? = null
    var headline: String? = null
    var description: List<StyledText>? = null
    var descriptionList: List<DescriptionListItem>? = null
    var purchaseTitle: String? = null
    var policyText: PaywallPolicyText? = null
    var readMore: PaywallReadMore? = null
    var type: String? = null
    var measurementProtocol: PaywallMeasurementProtocol? = null
    var tracking: ContentTracking? = null
    // Each cleared bit marks a parameter with a default value that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    // A repeated key overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          showLogin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showLogin",
              "showLogin", reader)
        }
        1 -> {
          loginButtonText = nullableHtmlTagAdapter.fromJson(reader)
        }
        2 -> {
          products = listOfPaywallProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products", "products", reader)
        }
        3 -> {
          // The Kotlin property orderInfo is read from the JSON key additionalOrderInfo, and the
          // error message names both.
          orderInfo = paywallOrderInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderInfo",
              "additionalOrderInfo", reader)
        }
        4 -> {
          paywallImage = nullableImageInfoAdapter.fromJson(reader)
        }
        5 -> {
          usePaywallOverlay = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usePaywallOverlay",
              "usePaywallOverlay", reader)
          // Clearing bit 5, the options index of usePaywallOverlay, records that its default is
          // not needed.
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          useSlantedTop = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useSlantedTop",
              "useSlantedTop", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          fillScreen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillScreen",
              "fillScreen", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          useDarkDesign = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useDarkDesign",
              "useDarkDesign", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          canUpgrade = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canUpgrade",
              "canUpgrade", reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          brandLogos = nullableBrandLogosAdapter.fromJson(reader)
        }
        11 -> {
          headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline",
              "headline", reader)
        }
        12 -> {
          description = listOfStyledTextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
        }
        13 -> {
          descriptionList = nullableListOfDescriptionListItemAdapter.fromJson(reader)
        }
        14 -> {
          purchaseTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseTitle",
              "purchaseTitle", reader)
        }
        15 -> {
          policyText = nullablePaywallPolicyTextAdapter.fromJson(reader)
        }
        16 -> {
          readMore = nullablePaywallReadMoreAdapter.fromJson(reader)
        }
        17 -> {
          type = nullableStringAdapter.fromJson(reader)
          // type may be null, yet it still clears its bit, because an explicit JSON null replaces
          // whatever default Paywall declares.
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          measurementProtocol = paywallMeasurementProtocolAdapter.fromJson(reader) ?: throw Util.unexpectedNull("measurementProtocol",
              "measurementProtocol", reader)
        }
        19 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        -1 -> {
          // selectName returns -1 for names outside options; the name and its whole value, however
          // nested, are discarded.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object is closed before building, so the missing-property checks run only after every
    // key has been consumed.
    reader.endObject()
    // All parameters with default values were present, so the primary constructor can be used
    if (mask0 == 0xfff5fc1f.toInt()) {
      return Paywall(
        showLogin = showLogin ?: throw Util.missingProperty("showLogin",
            "showLogin", reader),
        loginButtonText = loginButtonText,
        products = products ?: throw Util.missingProperty("products",
            "products", reader),
        orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo",
            "additionalOrderInfo", reader),
        paywallImage = paywallImage,
        usePaywallOverlay = usePaywallOverlay,
        useSlantedTop = useSlantedTop,
        fillScreen = fillScreen,
        useDarkDesign = useDarkDesign,
        canUpgrade = canUpgrade,
        brandLogos = brandLogos,
        headline = headline ?: throw Util.missingProperty("headline",
            "headline", reader),
        description = description ?: throw Util.missingProperty("description",
            "description", reader),
        descriptionList = descriptionList,
        purchaseTitle = purchaseTitle ?: throw Util.missingProperty("purchaseTitle",
            "purchaseTitle", reader),
        policyText = policyText,
        readMore = readMore,
        type = type,
        measurementProtocol = measurementProtocol ?: throw Util.missingProperty("measurementProtocol",
            "measurementProtocol", reader),
        tracking = tracking
      )
    } else {
      // This parameter list mirrors Paywall's primary constructor, followed by the Int mask and
      // the DefaultConstructorMarker that Kotlin appends to its synthetic defaults constructor.
      // Any change to Paywall's parameters must be reflected here.
      val localConstructor: Constructor<Paywall> = this.constructorRef ?:
          Paywall::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, HtmlTag::class.java, List::class.java, PaywallOrderInfo::class.java, ImageInfo::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, BrandLogos::class.java, String::class.java, List::class.java, List::class.java, String::class.java, PaywallPolicyText::class.java, PaywallReadMore::class.java, String::class.java, PaywallMeasurementProtocol::class.java, ContentTracking::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Bits still set in mask0 mark the absent defaulted keys, for which the synthetic
      // constructor uses defaults. null fills the marker slot.
      return localConstructor.newInstance(
          showLogin ?: throw Util.missingProperty("showLogin", "showLogin", reader),
          loginButtonText,
          products ?: throw Util.missingProperty("products", "products", reader),
          orderInfo ?: throw Util.missingProperty("orderInfo", "additionalOrderInfo", reader),
          paywallImage,
          usePaywallOverlay,
          useSlantedTop,
          fillScreen,
          useDarkDesign,
          canUpgrade,
          brandLogos,
          headline ?: throw Util.missingProperty("headline", "headline", reader),
          description ?: throw Util.missingProperty("description", "description", reader),
          descriptionList,
          purchaseTitle ?: throw Util.missingProperty("purchaseTitle", "purchaseTitle", reader),
          policyText,
          readMore,
          type,
          measurementProtocol ?: throw Util.missingProperty("measurementProtocol", "measurementProtocol", reader),
          tracking,
          mask0,
          null)
    }
  }

  /**
   * Writes every property under the same JSON names that fromJson reads. Whether null values
   * appear in the output depends on the writer's null-serialization setting.
   */
  override fun toJson(writer: JsonWriter, value_: Paywall?) {
    // A null Paywall is rejected rather than written as JSON null; wrapping the adapter with
    // nullSafe() handles that case.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("showLogin")
    booleanAdapter.toJson(writer, value_.showLogin)
    writer.name("loginButtonText")
    nullableHtmlTagAdapter.toJson(writer, value_.loginButtonText)
    writer.name("products")
    listOfPaywallProductAdapter.toJson(writer, value_.products)
    // orderInfo is written under additionalOrderInfo to match the reading side.
    writer.name("additionalOrderInfo")
    paywallOrderInfoAdapter.toJson(writer, value_.orderInfo)
    writer.name("paywallImage")
    nullableImageInfoAdapter.toJson(writer, value_.paywallImage)
    writer.name("usePaywallOverlay")
    booleanAdapter.toJson(writer, value_.usePaywallOverlay)
    writer.name("useSlantedTop")
    booleanAdapter.toJson(writer, value_.useSlantedTop)
    writer.name("fillScreen")
    booleanAdapter.toJson(writer, value_.fillScreen)
    writer.name("useDarkDesign")
    booleanAdapter.toJson(writer, value_.useDarkDesign)
    writer.name("canUpgrade")
    booleanAdapter.toJson(writer, value_.canUpgrade)
    writer.name("brandLogos")
    nullableBrandLogosAdapter.toJson(writer, value_.brandLogos)
    writer.name("headline")
    stringAdapter.toJson(writer, value_.headline)
    writer.name("description")
    listOfStyledTextAdapter.toJson(writer, value_.description)
    writer.name("descriptionList")
    nullableListOfDescriptionListItemAdapter.toJson(writer, value_.descriptionList)
    writer.name("purchaseTitle")
    stringAdapter.toJson(writer, value_.purchaseTitle)
    writer.name("policyText")
    nullablePaywallPolicyTextAdapter.toJson(writer, value_.policyText)
    writer.name("readMore")
    nullablePaywallReadMoreAdapter.toJson(writer, value_.readMore)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("measurementProtocol")
    paywallMeasurementProtocolAdapter.toJson(writer, value_.measurementProtocol)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}
