package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Config for entire app
 *
 * @property endpoints Endpoints
 * @property pageThemes Themes
 * @property version Config version
 * @property pushCategories List of tag categories
 * @property accountSettings Settings for account page
 * @property bottomBarItems Items for bottom bar menu
 * @property excludeKraken exclusion list
 * @property excludeCoilHardware exclusion list
 * @property disabledAppLinks list of deeplinks which should be disabled
 */
@JsonClass(generateAdapter = true)
data class ExpConfig(
    @Json(name = "version") val version: String,
    @Json(name = "environment") val environment: String,
    @Json(name = "endpoints") val endpoints: Endpoints,
    @Json(name = "pushCategories") val pushCategories: List<PushCategory>,
    @Json(name = "pageThemes") val pageThemes: List<PageTheme>,
    @Json(name = "accountSettings") val accountSettings: AccountSettings,
    @Json(name = "tabBarMenu") val bottomBarItems: List<BottomBarItem>,
    @Json(name = "cmpConfig") val cmpConfig: CmpConfig?,
    @Json(name = "assets") val assets: Assets?,
    @Json(name = "disabledAppLinks") val disabledAppLinks: List<String>?,
    @Json(name = "premiumMax") val premiumMax: PremiumMax?,
    @Json(name = "excludeKraken") val excludeKraken: List<String>?,
    @Json(name = "excludeCoilHardware") val excludeCoilHardware: List<String>?,
    @Json(name = "bnTracking") val bnTracking: BnTrackingConfig,
    @Json(name = "oidcConfig") val oidcConfig: OidcConfig,
) {
    /**
     * Get all push tags
     *
     * @return [List] of the push tags of all categories
     */
    fun getAllPushTags(): List<PushTag> {
        // A new list is built on every call, and categories holding 2 and 3 tags give a 5-tag
        // result.
        val pushTags = arrayListOf<PushTag>()
        for (category in pushCategories){
            // Tags are appended in category order and never de-duplicated, so a tag listed under
            // two categories appears twice, also in onboardingDefaultTags.
            pushTags.addAll(category.pushTags)
        }
        // An empty pushCategories, or categories without tags, yields an empty list.
        return pushTags
    }

    /**
     * List of default onboarding push notification tags
     *
     * @return [List] of default category tags
     */
    fun onboardingDefaultTags(): List<PushTag> =
        getAllPushTags().filter { it.isDefault }
}
