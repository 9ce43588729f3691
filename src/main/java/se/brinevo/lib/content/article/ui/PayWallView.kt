/*
 * Shows an article paywall built from a Paywall model: headline, a description or icon list,
 * policy text, images and brand logos, a read-more button and purchasable subscriptions. A list
 * row drives it by calling reset, then the set… methods for each part, then showContent. Text and
 * background colours follow a per-paywall dark-design flag through colorFor, while SVG lookups
 * follow the system night mode from isDarkMode. Products follow three cases: no configured
 * products hides the section, no subscriptions yet shows a loading row, and otherwise each
 * subscription becomes a button styled from its matching product. Several calls change padding,
 * visibility or minimum height that stay on the view until reset restores them.
 */
package se.brinevo.lib.content.article.ui

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.setGone
import app.extensions.setSvgImage
import app.extensions.setVisible
import app.extensions.spToPx
import app.ui.binding.PaywallBinding
import app.ui.binding.PaywallDescriptionListItemBinding
import app.ui.binding.ViewArticlePremiumPaywall2ProductBinding
import app.ui.extensions.findSvgAsset
import app.ui.extensions.setTextSizePx
import billing2.SubscriptionDetails
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.model.article.items.BrandLogos
import se.brinevo.api.gyarados.model.article.items.DescriptionListItem
import se.brinevo.api.gyarados.model.article.items.Paywall
import se.brinevo.api.gyarados.model.article.items.PaywallProduct
import se.brinevo.api.gyarados.model.article.items.PaywallReadMore
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import se.brinevo.api.gyarados.model.common.styledText.TextStyleRange
import se.brinevo.launcher.R
import textspan.StyledTextBuilder
import kotlin.math.roundToInt

/**
 * Every child view is reached through binding, which is inflated once in init and stays attached
 * to this frame.
 */
class PayWallView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * XML inflation calls the two-argument constructor; the primary constructor's default
     * arguments do not create that overload for Java callers, so this one passes defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    lateinit var binding: PaywallBinding
        private set

    /**
     * Roles that colorFor turns into colours. Each role has one light and one dark resource.
     */
    enum class ColorRole { Text, SecondaryButton, Background }

    /**
     * Picks the light resource when useDarkDesign is false and the dark one otherwise. For
     * example, Text with dark design resolves to textLight3.
     */
    private fun colorFor(itemType: ColorRole, useDarkDesign: Boolean): Int = when (itemType) {
        ColorRole.Text -> context.getCompatColor(if (!useDarkDesign) R.color.text1 else R.color.textLight3)
        ColorRole.SecondaryButton -> context.getCompatColor(
            if (!useDarkDesign) R.color.buttonSecondaryTextEnabled else R.color.expNeutral11
        )
        ColorRole.Background -> context.getCompatColor(if (!useDarkDesign) R.color.brandBg2 else R.color.bgDark1)
    }

    init {
        // attachToParent is true, so the inflated root becomes this FrameLayout's child. binding
        // must exist before any other method runs.
        binding = PaywallBinding.inflate(LayoutInflater.from(context), this, true)
        binding.apply {
            // Description and policy text are built from styled text that can hold link spans, and
            // the spans only respond to taps with a LinkMovementMethod.
            paywallTextDescription.movementMethod = LinkMovementMethod.getInstance()
            paywallTextPolicy.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Passes the normal headline size as the lower bound and the large headline size as the upper
     * bound to setTextSizePx.
     */
    fun setHeadlineText(text: CharSequence, useDarkDesign: Boolean) = with(binding.paywallTextHeadline) {
        val maxSize = resources.getDimension(R.dimen.paywall_headline_size_large)

        val minSize = resources.getDimension(R.dimen.paywall_headline_size)
        this.text = text
        setTextSizePx(minSize, maxSize)
        setTextColor(colorFor(ColorRole.Text, useDarkDesign))
    }

    fun setDescriptionText(text: CharSequence, useDarkDesign: Boolean) = with(binding.paywallTextDescription) {
        this.text = text
        // The bounds are 18sp and 22sp, converted to pixels before use.
        setTextSizePx(context.spToPx(18).toFloat(), context.spToPx(22).toFloat())
        setTextColor(colorFor(ColorRole.Text, useDarkDesign))
    }

    fun setPolicyText(text: CharSequence, useDarkDesign: Boolean) = with(binding.paywallTextPolicy) {
        // The width limit is applied before the text is set, and the view is made visible only
        // here. bindPaywall calls this only when the paywall has policy items, so otherwise the
        // view keeps the visibility it already had.
        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.paywall_button_max_width)
        applyMaxWidth(
            this,
            maxWidth,
            R.dimen.paywall_button_margin,
            R.dimen.text_padding_large
        )
        this.text = text
        setTextSizePx(context.spToPx(14).toFloat(), context.spToPx(18).toFloat())
        setTextColor(colorFor(ColorRole.Text, useDarkDesign))
        setVisible()
    }

    /**
     * Text colour and background both switch with useDarkDesign, so the login button matches the
     * paywall's design.
     */
    fun setSecondaryButton(text: CharSequence, useDarkDesign: Boolean) {
        binding.paywallButtonLogin.text = text
        binding.paywallButtonLogin.setTextColor(colorFor(ColorRole.SecondaryButton, useDarkDesign))
        binding.paywallButtonLogin.setBackgroundResource(
            if (!useDarkDesign) R.drawable.button_selector_secondary
            else R.drawable.button_selector_secondary_dark_design
        )
    }

    /**
     * The plain colour block and the diagonal drawable switch together, which keeps the slanted
     * edge in the same palette as the background.
     */
    fun setPaywallBackground(useDarkDesign: Boolean) {
        binding.paywallBackgroundColor.setBackgroundColor(colorFor(ColorRole.Background, useDarkDesign))
        binding.paywallDiagonal.setBackgroundResource(
            if (!useDarkDesign) R.drawable.paywall_diagonal else R.drawable.paywall_diagonal_dark
        )
    }

    /**
     * A paywall that fills the screen is at least as tall as the host page's view less the bottom
     * navigation. Nothing changes while the host has no view (its height is 0 until measured).
     */
    fun setCampaignHeight(fragment: Fragment) {
        // Null when the fragment has no view; otherwise the height from its last measure pass.
        val campaignHeight = fragment.view?.measuredHeight
        if (campaignHeight != null) {
            // Top padding is 36dp on tablets and 24dp on phones, converted to pixels.
            binding.constraintRoot.setPadding(
                0,
                context.dpToPx(if (isTablet()) 36 else 24),
                0,
                0
            )
            // For example, a host 2000 px tall with a 168 px navbar gives a minimum height of 1832
            // px. reset sets it back to 0.
            binding.constraintRoot.minHeight =
                campaignHeight - resources.getDimensionPixelSize(R.dimen.navbar_height)
        }
    }

    fun setLoginButtonVisible(show: Boolean) = with(binding.paywallButtonLogin) {
        if (show) setVisible() else setGone()
    }

    /**
     * The sides use the article paragraph padding, and the bottom uses a larger value on tablets.
     * resetContentWrappers zeroes all of it again.
     */
    fun setBottomPadding() {
        val defaultPadding = resources.getDimensionPixelSize(R.dimen.article_paragraph_padding)
        val bottomPadding = resources.getDimensionPixelSize(
            if (isTablet()) R.dimen.paywall_bottom_padding_large
            else R.dimen.paywall_bottom_padding
        )
        binding.paywallContentWrapperBottom.setPadding(
            defaultPadding,
            0,
            defaultPadding,
            bottomPadding
        )
    }

    fun resetContentWrappers() {
        binding.paywallContentWrapperTop.setPadding(0, 0, 0, 0)
        binding.paywallContentWrapperBottom.setPadding(0, 0, 0, 0)
    }

    /**
     * Resizes the header. The gradient gets a height directly on its layout params, while the
     * diagonal's height goes through a ConstraintSet so the constraints on constraintRoot stay in
     * force.
     */
    fun applyHeaderConstraints() {
        val constraints = ConstraintSet()
        val headerHeight = resources.getDimensionPixelSize(
            if (isTablet()) R.dimen.paywall_header_height_large
            else R.dimen.paywall_header_height
        )
        val diagonalGradientHeight = resources.getDimensionPixelSize(
            if (isTablet()) R.dimen.paywall_top_gradient_large
            else R.dimen.paywall_top_gradient
        )

        // The layout params are mutated in place, so the new height shows only at the next layout
        // pass, such as after refresh.
        binding.paywallGradient.layoutParams.height = diagonalGradientHeight
        // clone copies the current constraints of every child, so constrainHeight changes only the
        // diagonal and applyTo writes back everything else unchanged.
        constraints.clone(binding.constraintRoot)
        constraints.constrainHeight(R.id.paywall_diagonal, headerHeight)
        constraints.applyTo(binding.constraintRoot)
    }

    fun hideGradient() = binding.paywallGradient.setGone()

    /**
     * Gives the whole root the background colour and hides the gradient. setBottomSlant builds on
     * this for paywalls without a slanted top.
     */
    fun updateBackground(useDarkDesign: Boolean) {
        binding.constraintRoot.setBackgroundColor(colorFor(ColorRole.Background, useDarkDesign))
        hideGradient()
    }

    fun bindImages(
        paywallImage: ImageInfo?,
        brandLogos: BrandLogos?,
        svgAssets: List<SvgAsset>?,
        isDarkMode: Boolean
    ) {
        // The paywall image width is set only when an image exists; the visibility step below
        // hides the view otherwise.
        if (paywallImage != null) {
            binding.paywallImage.layoutParams.width = resources.getDimensionPixelSize(
                if (isTablet()) R.dimen.paywall_image_width_large
                else R.dimen.paywall_image_width
            )
            binding.paywallImage.loadImage(paywallImage)
        }

        with(binding.paywallImage) {
            if (paywallImage != null) setVisible() else setGone()
        }

        // Null when there are no assets, no brand logos, or no asset that matches the full-logo id
        // for this mode.
        val logoSvg = svgAssets?.findSvgAsset(brandLogos?.full, isDarkMode)
        if (logoSvg != null) {
            val maxImageWidth = resources.getDimensionPixelSize(R.dimen.paywall_image_max_width)
            // The logo starts at the screen width taken from the configuration.
            var imageWidth = resources.configuration.screenWidthDp
            // Only tablets cap the logo at the maximum image width
            if (imageWidth > maxImageWidth && isTablet()) {
                imageWidth = maxImageWidth
            }
            // Keeps the SVG's aspect ratio. For example, a 200×50 SVG drawn 400 wide gets a height
            // of 50/200×400 = 100.
            val imageHeight =
                (logoSvg.height.toFloat() / logoSvg.width * imageWidth).roundToInt()
            binding.brandLogos.setSvgImage(logoSvg.svg, imageWidth, imageHeight)
        }

        with(binding.brandLogos) {
            if (logoSvg != null) setVisible() else setGone()
        }

        // Runs whether or not the full logo was found; the active-brand lookup does not depend on
        // it.
        bindActiveBrand(brandLogos, svgAssets, isDarkMode)
    }

    private fun bindActiveBrand(
        brandLogos: BrandLogos?,
        svgAssets: List<SvgAsset>?,
        isDarkMode: Boolean
    ) {
        // The active brand logo fills the header height less padding on both sides, and its width
        // follows the SVG's ratio. For example, a header of 100 with padding 10 gives a height of
        // 80, and a 120×40 SVG then gets a width of 240. When no asset matches, activeBrand is
        // left as it was.
        val padding = resources.getDimensionPixelSize(
            if (isTablet()) R.dimen.paywall_activebrand_padding_large
            else R.dimen.paywall_activebrand_padding
        )
        val height = resources.getDimensionPixelSize(
            if (isTablet()) R.dimen.paywall_header_height_large
            else R.dimen.paywall_header_height
        ) - (padding * 2)

        val activeBrandSvg = svgAssets?.findSvgAsset(brandLogos?.activeBrand, isDarkMode)
        if (activeBrandSvg != null) {
            val width = height * (activeBrandSvg.width.toFloat() / activeBrandSvg.height)
            binding.activeBrand.setSvgImage(activeBrandSvg.svg, width.roundToInt(), height)
        }
    }

    /**
     * Appends one inflated row per item and never clears the container, so a repeated bind on the
     * same view adds duplicates unless reset runs first.
     */
    fun addDescriptionItems(
        descriptionList: List<DescriptionListItem>?,
        svgAssets: List<SvgAsset>?,
        isDarkMode: Boolean
    ) {
        if (descriptionList != null) {
            for (item in descriptionList) {
                val descriptionBinding = PaywallDescriptionListItemBinding.inflate(LayoutInflater.from(context))
                descriptionBinding.descriptionText.text = item.text

                loadAsset(descriptionBinding.descriptionIcon, item.assetIdentifier, svgAssets, isDarkMode)

                binding.descriptionList.addView(descriptionBinding.root)
            }
        }
    }

    /**
     * Empty products hides both the bottom wrapper and the product list. Products without
     * subscriptions show a loading row. Otherwise each subscription is turned into a button.
     */
    fun bindProducts(
        subscriptions: List<SubscriptionDetails>,
        products: List<PaywallProduct>,
        styledTextTransformer: StyledTextBuilder
    ) {
        if (products.isEmpty()) with(binding) {
            paywallContentWrapperBottom.setGone()
            paywallListProduct.setGone()
        } else if (subscriptions.isEmpty()) {
            showLoadingProducts()
        } else {
            populateSubscriptions(subscriptions, products, styledTextTransformer)
        }
    }

    /**
     * With no read-more data the whole block is hidden. With data, its icon is shown or hidden by
     * loadAsset on its own.
     */
    fun bindReadMore(button: PaywallReadMore?, svgAssets: List<SvgAsset>?, isDarkMode: Boolean) {
        if (button != null) {
            binding.paywallReadMore.setVisible()
            binding.paywallReadMoreText.text = button.buttonText
            loadAsset(binding.paywallReadMoreIcon, button.buttonIcon, svgAssets, isDarkMode)
        } else {
            binding.paywallReadMore.setGone()
        }
    }

    /**
     * Exactly one of descriptionList and paywallTextDescription ends up visible, chosen by whether
     * the paywall has a description list. The styled description text is built even when the list
     * is shown instead.
     */
    fun bindPaywall(
        styledTextTransformer: StyledTextBuilder,
        paywall: Paywall,
        svgAssets: List<SvgAsset>?,
        isDarkMode: Boolean
    ) {
        with(paywall) {
            // Text colours use the paywall's useDarkDesign, while the SVG lookups use the
            // isDarkMode argument.
            setHeadlineText(headline, useDarkDesign)
            val descriptionText = styledTextTransformer.buildText(description, headerSize = context.dpToPx(8))

            if (descriptionList != null) {
                addDescriptionItems(descriptionList, svgAssets, isDarkMode)
            } else {
                setDescriptionText(descriptionText, useDarkDesign)
            }

            with(binding.descriptionList) {
                if (descriptionList != null) setVisible() else setGone()
            }

            with(binding.paywallTextDescription) {
                if (descriptionList == null) setVisible() else setGone()
            }

            // Policy text is set only when items exist. Otherwise the policy view's visibility is
            // not touched here.
            policyText?.items?.let {
                setPolicyText(styledTextTransformer.buildText(it), useDarkDesign)
            }
        }
    }


    /**
     * Clears earlier children before inflating the loading layout, so repeated calls leave exactly
     * one placeholder.
     */
    private fun showLoadingProducts() {
        with(binding) {
            paywallListProduct.setVisible()
            paywallListProduct.removeAllViews()
            View.inflate(context, R.layout.view_article_premium_paywall_2_loading_product, paywallListProduct)
        }
    }

    /**
     * Builds one button per subscription, in subscription order. Each button gets the first
     * product config whose productId matches; with no match, the title is empty and only the price
     * line shows.
     */
    private fun populateSubscriptions(
        subscriptionDetails: List<SubscriptionDetails>,
        productSettings: List<PaywallProduct>,
        styledTextTransformer: StyledTextBuilder
    ) = with(binding) {
        paywallListProduct.setVisible()
        paywallListProduct.removeAllViews()
        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.paywall_button_max_width)
        applyMaxWidth(
            paywallListProduct,
            maxWidth,
            R.dimen.paywall_button_margin,
            R.dimen.text_padding_large
        )

        subscriptionDetails.forEach { subDetails ->
            val productItemBinding = ViewArticlePremiumPaywall2ProductBinding.inflate(LayoutInflater.from(context), paywallListProduct, false)
            productItemBinding.root.apply {
                isEnabled = true
                val product = productSettings.firstOrNull { it.productId == subDetails.productId }

                val buttonText = buildPurchaseText(
                    product?.purchaseTitle.orEmpty(),
                    subDetails,
                    styledTextTransformer
                )
                text = buttonText
            }
            paywallListProduct.addView(productItemBinding.root)
        }
    }

    // Uses the full width unless the screen is wider than maxWidth; the padding arguments are not applied.
    private fun applyMaxWidth(view: View, maxWidth: Int, smallModePadding: Int, tabletModePadding: Int) {
        val screenWidth = resources.configuration.screenWidthDp
        view.layoutParams.width = if (screenWidth > maxWidth) maxWidth else ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Builds a two-line label with the title, a newline, then the formatted price and a suffix.
     * The whole string is regular, and the range of the title plus its newline is bold at 1.25
     * times the size. For example, the title "Plus" gives titleString a length of 5, so the style
     * ranges run from 0 to 5.
     */
    private fun buildPurchaseText(
        purchaseTitle: String,
        subscriptionDetails: SubscriptionDetails,
        styledTextTransformer: StyledTextBuilder
    ): CharSequence {
        val titleString = "$purchaseTitle\n"
        val purchaseString = titleString + "${subscriptionDetails.formatPrice()}/mån"
        val htmlPurchaseString = HtmlTag(
            HtmlTag.Type.P, purchaseString,
            listOf(
                TextEntity.Style(TextStyleRange(0, purchaseString.length), TextEntity.Style.Type.REGULAR),
                TextEntity.Style(TextStyleRange(0, titleString.length), TextEntity.Style.Type.BOLD),
                TextEntity.TextSize(TextStyleRange(0, titleString.length), 1.25f, "text-size")
            )
        )

        return styledTextTransformer.buildItem(htmlPurchaseString)
    }

    /**
     * Comes from a boolean resource, so the answer follows the resource qualifiers of the current
     * configuration.
     */
    private fun isTablet(): Boolean = resources.getBoolean(R.bool.is_tablet)

    /**
     * Reads the system night-mode bits, which is separate from the useDarkDesign flags passed to
     * the colour methods.
     */
    private fun isDarkMode(): Boolean =
        (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES

    /** Shows the config's svg asset [assetId] in [view], or hides the view when there is none. */
    private fun loadAsset(view: ImageView, assetId: String?, svgAssets: List<SvgAsset>?, isDarkMode: Boolean) {
        // The SVG is drawn at the asset's own width and height, with no scaling to the view.
        val asset = svgAssets?.findSvgAsset(assetId, isDarkMode)
        if (asset != null) {
            view.setVisible()
            view.setSvgImage(asset.svg, asset.width, asset.height)
        } else {
            view.setGone()
        }
    }

    // The row API: a bind resets the view, then sets each part from the paywall item.

    /** Clears what an earlier bind added, so a recycled row starts empty. */
    fun reset() {
        // Undoes what other calls change on this view: wrapper padding, added rows and products,
        // the hidden gradient, the hidden bottom wrapper from an empty product list, and the
        // minimum height from setCampaignHeight.
        resetContentWrappers()
        binding.descriptionList.removeAllViews()
        binding.paywallListProduct.removeAllViews()
        binding.paywallGradient.setVisible()
        binding.paywallContentWrapperBottom.setVisible()
        binding.constraintRoot.minHeight = 0
    }

    fun setContent(
        styledTextTransformer: StyledTextBuilder,
        textBlock: Paywall,
        svgAssets: List<SvgAsset>?,
        isTablet: Boolean,
    ) {
        // Asset lookups use the system night mode, not the paywall's design flag.
        bindPaywall(styledTextTransformer, textBlock, svgAssets, isDarkMode())
        // showContent calls setBottomPadding again on every device, so the phone padding is also
        // applied by the time content is shown.
        if (isTablet) setBottomPadding()
    }

    fun setLoginButton(text: CharSequence, useDarkDesign: Boolean) = setSecondaryButton(text, useDarkDesign)

    fun setShowLogin(show: Boolean) = setLoginButtonVisible(show)

    fun setProducts(subscriptions: List<SubscriptionDetails>, products: List<PaywallProduct>, styledTextTransformer: StyledTextBuilder) =
        bindProducts(subscriptions, products, styledTextTransformer)

    fun setPaywallImage(payWallImage: ImageInfo?, brandLogos: BrandLogos?, svgAssets: List<SvgAsset>?, isTablet: Boolean) =
        bindImages(payWallImage, brandLogos, svgAssets, isDarkMode())

    fun setReadMore(readMore: PaywallReadMore?, svgAssets: List<SvgAsset>?, isTablet: Boolean) =
        bindReadMore(readMore, svgAssets, isDarkMode())

    /** Lays out the header once all parts are set. */
    fun showContent() {
        // Runs after the parts are bound, so the header sizes and bottom padding apply to the
        // final content before the top wrapper is shown.
        applyHeaderConstraints()
        setBottomPadding()
        binding.paywallContentWrapperTop.setVisible()
    }

    fun refresh() {
        // requestLayout picks up size changes made by mutating layout params directly, and
        // invalidate redraws the view.
        requestLayout()
        invalidate()
    }

    /** A paywall without a slanted top gets a plain background with the diagonal at its bottom. */
    fun setBottomSlant(useDarkDesign: Boolean) {
        updateBackground(useDarkDesign)
        // Turning the diagonal by 180 degrees flips the slant so it reads as the bottom edge.
        binding.paywallDiagonal.rotation = 180f
    }

    /** Inside the paywall sheet the header is the sheet's own: no diagonal or top padding. */
    fun showInsideBottomSheet() {
        binding.paywallDiagonal.setGone()
        hideGradient()
        // Clears the left, top and right padding while keeping the current bottom padding, which
        // removes the top padding that setCampaignHeight may have set.
        binding.constraintRoot.setPadding(0, 0, 0, binding.constraintRoot.paddingBottom)
    }
}
