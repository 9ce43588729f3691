/*
 * Describes a paywall article item that Moshi reads from and writes to JSON through a generated
 * adapter. It holds the offered products, order info, texts, images and display flags, and
 * implements ArticleItem by overriding tracking.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.styledText.StyledText

/**
 * The five Boolean flags with defaults, type and tracking take their default values when the JSON
 * omits them. Non-null properties without defaults, such as headline, products and
 * measurementProtocol, must be present. Only showLogin and loginButtonText are mutable.
 */
@JsonClass(generateAdapter = true)
data class Paywall(

    @Json(name = "showLogin")
    var showLogin: Boolean,
    @Json(name = "loginButtonText")
    var loginButtonText: HtmlTag?,
    @Json(name = "products")
    val products: List<PaywallProduct>,
    @Json(name = "additionalOrderInfo")
    val orderInfo: PaywallOrderInfo,
    @Json(name = "paywallImage")
    val paywallImage: ImageInfo?,
    @Json(name = "usePaywallOverlay")
    val usePaywallOverlay: Boolean = false,
    @Json(name = "useSlantedTop")
    val useSlantedTop: Boolean = false,
    @Json(name = "fillScreen")
    val fillScreen: Boolean = false,
    @Json(name = "useDarkDesign")
    val useDarkDesign: Boolean = false,
    @Json(name = "canUpgrade")
    val canUpgrade: Boolean = false,
    @Json(name = "brandLogos")
    val brandLogos: BrandLogos?,
    @Json(name = "headline")
    val headline: String,
    @Json(name = "description")
    val description: List<StyledText>,
    @Json(name = "descriptionList")
    val descriptionList: List<DescriptionListItem>?,
    @Json(name = "purchaseTitle")
    val purchaseTitle: String,
    @Json(name = "policyText")
    val policyText: PaywallPolicyText?,
    @Json(name = "readMore")
    val readMore: PaywallReadMore?,
    @Json(name = "type") val type: String? = TYPE,
    @Json(name = "measurementProtocol")
    val measurementProtocol: PaywallMeasurementProtocol,
    @Json(name = "tracking")
    override val tracking: ContentTracking? = null
) : ArticleItem {
    companion object {
        /**
         * type defaults to this value. A field missing from the JSON gets it, but an explicit JSON
         * null is kept as null.
         */
        const val TYPE = "paywall-googleplay"
    }
}
