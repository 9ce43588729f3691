/*
 * Binds a paywall item onto one paywall view in a fixed order. reset runs before any setter,
 * followed by the background, text content, an optional login button, login visibility, products,
 * image and read-more, then showContent and refresh. After that, the item's flags decide the
 * bottom slant, the campaign height measured against the fragment, and bottom-sheet mode. The
 * bound item is kept in item for later reads.
 */
package ui.holders

import androidx.fragment.app.Fragment
import app.feed.CarouselViewHolder
import app.feed.item.PaywallViewHolderItem
import app.ui.binding.PayWallItemBinding
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag

class PayWallViewHolder(
    val binding: PayWallItemBinding,
    val fragment: Fragment,
) : CarouselViewHolder(binding.root) {

    lateinit var item: PaywallViewHolderItem

    fun bindItem(item: PaywallViewHolderItem) {
        this.item = item

        binding.payWall.reset()
        binding.payWall.setPaywallBackground(item.payWall.useDarkDesign)
        binding.payWall.setContent(
            styledTextTransformer = item.styledTextTransformer,
            textBlock = item.payWall,
            svgAssets = item.svgAssets,
            isTablet = item.deviceInfo.isTablet(),
        )

        // The login text is copied with its tag type set to P before it is built, so it is styled
        // as a paragraph. No button is set when the text is null.
        item.payWall.loginButtonText
            ?.copy(type = HtmlTag.Type.P)
            ?.let {
                binding.payWall.setLoginButton(
                    item.styledTextTransformer.buildItem(it),
                    item.payWall.useDarkDesign,
                )
            }

        binding.payWall.setShowLogin(item.payWall.showLogin)
        binding.payWall.setProducts(item.subscriptions, item.payWall.products, item.styledTextTransformer)
        binding.payWall.setPaywallImage(
            payWallImage = item.payWall.paywallImage,
            brandLogos = item.payWall.brandLogos,
            svgAssets = item.svgAssets,
            isTablet = item.deviceInfo.isTablet(),
        )

        binding.payWall.setReadMore(
            readMore = item.payWall.readMore,
            svgAssets = item.svgAssets,
            isTablet = item.deviceInfo.isTablet(),
        )

        binding.payWall.showContent()
        binding.payWall.refresh()

        if (!item.payWall.useSlantedTop) {
            binding.payWall.setBottomSlant(item.payWall.useDarkDesign)
        }

        if (item.payWall.fillScreen) {
            binding.payWall.setCampaignHeight(fragment)
        }

        if (item.insideBottomSheet) {
            binding.payWall.showInsideBottomSheet()
        }
    }
}
