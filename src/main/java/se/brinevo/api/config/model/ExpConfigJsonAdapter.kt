/*
 * Reads and writes ExpConfig as a JSON object with fifteen keys, passing each value to a child
 * adapter obtained from the Moshi instance at construction. Reading matches each key against the
 * options table by index and stores values in nullable locals. Unknown keys are skipped. ExpConfig
 * is built only after the closing brace, and the build fails if a required value was absent or
 * null. Writing emits the same fifteen keys in a fixed order. The JSON key tabBarMenu is held in
 * the bottomBarItems property, so both directions must keep that mapping.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters

/** JSON adapter for ExpConfig */
internal class ExpConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ExpConfig>() {
  /** options is a holder reference class for the JSON options */
  private val options: JsonReader.Options =
      JsonReader.Options.of("version", "environment", "endpoints", "pushCategories", "pageThemes", "accountSettings", "tabBarMenu", "cmpConfig", "assets", "disabledAppLinks", "premiumMax", "excludeKraken", "excludeCoilHardware", "bnTracking", "oidcConfig")

  /** stringAdapter manages adapting String to JSON */
  private val stringAdapter: JsonAdapter<String> =
      MoshiAdapters.classAdapter(moshi, String::class.java, "version", "adapter(...)")

  /** endpointsAdapter manages adapting Endpoints to JSON */
  private val endpointsAdapter: JsonAdapter<Endpoints> =
      MoshiAdapters.classAdapter(moshi, Endpoints::class.java, "endpoints", "adapter(...)")

  /** listOfPushCategoryAdapter manages adapting List<PushCategory> to JSON */
  private val listOfPushCategoryAdapter: JsonAdapter<List<PushCategory>> =
      ParameterizedMoshiAdapters.parameterizedAdapter(moshi,
          Types.newParameterizedType(kotlin.collections.List::class.java, PushCategory::class.java),
          "pushCategories", "adapter(...)")

  /** listOfPageThemeAdapter manages adapting List<PageTheme> to JSON */
  private val listOfPageThemeAdapter: JsonAdapter<List<PageTheme>> =
      ParameterizedMoshiAdapters.parameterizedAdapter(moshi,
          Types.newParameterizedType(kotlin.collections.List::class.java, PageTheme::class.java),
          "pageThemes", "adapter(...)")

  /** accountSettingsAdapter manages adapting AccountSettings to JSON */
  private val accountSettingsAdapter: JsonAdapter<AccountSettings> =
      MoshiAdapters.classAdapter(moshi, AccountSettings::class.java, "accountSettings",
          "adapter(...)")

  /** listOfBottomBarItemAdapter manages adapting List<BottomBarItem> to JSON */
  private val listOfBottomBarItemAdapter: JsonAdapter<List<BottomBarItem>> =
      ParameterizedMoshiAdapters.parameterizedAdapter(moshi,
          Types.newParameterizedType(kotlin.collections.List::class.java, BottomBarItem::class.java),
          "bottomBarItems", "adapter(...)")

  /** nullableCmpConfigAdapter manages adapting CmpConfig? to JSON */
  private val nullableCmpConfigAdapter: JsonAdapter<CmpConfig?> =
      MoshiAdapters.classAdapter(moshi, CmpConfig::class.java, "cmpConfig", "adapter(...)")

  /** nullableAssetsAdapter manages adapting Assets? to JSON */
  private val nullableAssetsAdapter: JsonAdapter<Assets?> =
      MoshiAdapters.classAdapter(moshi, Assets::class.java, "assets", "adapter(...)")

  /** nullableListOfStringAdapter manages adapting List<String>? to JSON */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      ParameterizedMoshiAdapters.parameterizedAdapter(moshi,
          Types.newParameterizedType(List::class.java, String::class.java), "disabledAppLinks",
          "adapter(...)")

  /** nullablePremiumMaxAdapter manages adapting PremiumMax? to JSON */
  private val nullablePremiumMaxAdapter: JsonAdapter<PremiumMax?> =
      MoshiAdapters.classAdapter(moshi, PremiumMax::class.java, "premiumMax", "adapter(...)")

  /** bnTrackingConfigAdapter manages adapting BnTrackingConfig to JSON */
  private val bnTrackingConfigAdapter: JsonAdapter<BnTrackingConfig> =
      MoshiAdapters.classAdapter(moshi, BnTrackingConfig::class.java, "bnTracking", "adapter(...)")

  /** oidcConfigAdapter manages adapting OidcConfig to JSON */
  private val oidcConfigAdapter: JsonAdapter<OidcConfig> =
      MoshiAdapters.classAdapter(moshi, OidcConfig::class.java, "oidcConfig", "adapter(...)")

  /**
   * Returns a fixed label built by BuilderUtil that names this adapter and ExpConfig; it carries
   * none of the config's field data.
   */
  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(ExpConfig)", 31, "toString(...)")

  /** fromJson converts JSON data to an ExpConfig object */
  override fun fromJson(reader: JsonReader): ExpConfig {
    // Requires the reader to be at a JSON object; the loop below then reads its name-value pairs
    // until hasNext reports the closing brace.
    reader.beginObject()
    // Each local starts null so that a missing key can be told apart after the loop; a repeated
    // key simply overwrites the earlier value.
    var version: String? = null
    var environment: String? = null
    var endpoints: Endpoints? = null
    var pushCategories: List<PushCategory>? = null
    var pageThemes: List<PageTheme>? = null
    var accountSettings: AccountSettings? = null
    var bottomBarItems: List<BottomBarItem>? = null
    var cmpConfig: CmpConfig? = null
    var assets: Assets? = null
    var disabledAppLinks: List<String>? = null
    var premiumMax: PremiumMax? = null
    var excludeKraken: List<String>? = null
    var excludeCoilHardware: List<String>? = null
    var bnTracking: BnTrackingConfig? = null
    var oidcConfig: OidcConfig? = null
    while (reader.hasNext()) {
      // selectName returns the index of the matching string in options, so case numbers must
      // follow the order given to JsonReader.Options.of, and it returns -1 for any other key,
      // whose name and value are then skipped; for example the key tabBarMenu is index 6 and lands
      // in bottomBarItems.
      when (reader.selectName(options)) {
        -1 -> { reader.skipName(); reader.skipValue() }
        // For required fields, an explicit JSON null throws unexpectedNull at once, while a key
        // that never appears is caught only after the loop by missingProperty.
        0 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
        1 -> environment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("environment", "environment", reader)
        2 -> endpoints = endpointsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endpoints", "endpoints", reader)
        3 -> pushCategories = listOfPushCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushCategories", "pushCategories", reader)
        4 -> pageThemes = listOfPageThemeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageThemes", "pageThemes", reader)
        5 -> accountSettings = accountSettingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountSettings", "accountSettings", reader)
        // The error names both the Kotlin property bottomBarItems and the JSON key tabBarMenu, so
        // input such as {"tabBarMenu": null} fails here with both names.
        6 -> bottomBarItems = listOfBottomBarItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottomBarItems", "tabBarMenu", reader)
        // Cases 7 to 12 are optional: an explicit null is stored as null, and no error is raised
        // whether the key is null or absent.
        7 -> cmpConfig = nullableCmpConfigAdapter.fromJson(reader)
        8 -> assets = nullableAssetsAdapter.fromJson(reader)
        9 -> disabledAppLinks = nullableListOfStringAdapter.fromJson(reader)
        10 -> premiumMax = nullablePremiumMaxAdapter.fromJson(reader)
        // excludeKraken and excludeCoilHardware reuse the List<String>? adapter that
        // disabledAppLinks uses, so all three follow one decoding rule.
        11 -> excludeKraken = nullableListOfStringAdapter.fromJson(reader)
        12 -> excludeCoilHardware = nullableListOfStringAdapter.fromJson(reader)
        13 -> bnTracking = bnTrackingConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bnTracking", "bnTracking", reader)
        14 -> oidcConfig = oidcConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oidcConfig", "oidcConfig", reader)
      }
    }
    // Consumes the closing brace; checks for absent required keys run only after the whole object
    // has been read.
    reader.endObject()
    // Optional fields pass through as read, possibly null; every other field falls back to
    // missingProperty, so an object without oidcConfig is rejected even if all other keys are
    // valid.
    return ExpConfig(
        version = version ?: throw Util.missingProperty("version", "version", reader),
        environment = environment ?: throw Util.missingProperty("environment", "environment", reader),
        endpoints = endpoints ?: throw Util.missingProperty("endpoints", "endpoints", reader),
        pushCategories = pushCategories ?: throw Util.missingProperty("pushCategories","pushCategories",reader),
        pageThemes = pageThemes ?: throw Util.missingProperty("pageThemes", "pageThemes", reader),
        accountSettings = accountSettings ?: throw Util.missingProperty("accountSettings","accountSettings",reader),
        bottomBarItems = bottomBarItems ?: throw Util.missingProperty("bottomBarItems", "tabBarMenu", reader),
        cmpConfig = cmpConfig,
        assets = assets,
        disabledAppLinks = disabledAppLinks,
        premiumMax = premiumMax,
        excludeKraken = excludeKraken,
        excludeCoilHardware = excludeCoilHardware,
        bnTracking = bnTracking ?: throw Util.missingProperty("bnTracking","bnTracking",reader),
        oidcConfig = oidcConfig ?: throw Util.missingProperty("oidcConfig","oidcConfig",reader),
    )
  }

  /** toJson converts an ExpConfig object to JSON data */
  override fun toJson(writer: JsonWriter, value_: ExpConfig?): Unit {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    // Writes every key in the same order as options, including the optional ones, whose null
    // values are handed to their nullable adapters rather than left out here.
    writer.beginObject()
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("environment")
    stringAdapter.toJson(writer, value_.environment)
    writer.name("endpoints")
    endpointsAdapter.toJson(writer, value_.endpoints)
    writer.name("pushCategories")
    listOfPushCategoryAdapter.toJson(writer, value_.pushCategories)
    writer.name("pageThemes")
    listOfPageThemeAdapter.toJson(writer, value_.pageThemes)
    writer.name("accountSettings")
    accountSettingsAdapter.toJson(writer, value_.accountSettings)
    // bottomBarItems is written under tabBarMenu, the key that fromJson reads at index 6, so this
    // adapter can read its own output back.
    writer.name("tabBarMenu")
    listOfBottomBarItemAdapter.toJson(writer, value_.bottomBarItems)
    writer.name("cmpConfig")
    nullableCmpConfigAdapter.toJson(writer, value_.cmpConfig)
    writer.name("assets")
    nullableAssetsAdapter.toJson(writer, value_.assets)
    writer.name("disabledAppLinks")
    nullableListOfStringAdapter.toJson(writer, value_.disabledAppLinks)
    writer.name("premiumMax")
    nullablePremiumMaxAdapter.toJson(writer, value_.premiumMax)
    writer.name("excludeKraken")
    nullableListOfStringAdapter.toJson(writer, value_.excludeKraken)
    writer.name("excludeCoilHardware")
    nullableListOfStringAdapter.toJson(writer, value_.excludeCoilHardware)
    writer.name("bnTracking")
    bnTrackingConfigAdapter.toJson(writer, value_.bnTracking)
    writer.name("oidcConfig")
    oidcConfigAdapter.toJson(writer, value_.oidcConfig)
    writer.endObject()
  }
}
