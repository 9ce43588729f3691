package se.brinevo.lib.content.article.ui

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import assets.AssetImageLoader
import campaign.CampaignFragment
import databinding.DescriptionItemBinding
import databinding.PaywallBinding
import databinding.ProductItemBinding
import extensions.DimenUtils
import extensions.SvgImageLoader
import extensions.ViewVisibility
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
import se.brinevo.lib.MainActivity
import styledtext.StyledTextTransformer
import subscription.SubscriptionDetails
import utils.LayoutUtils
import utils.ScreenUtils
import utils.SvgAssetFinder
import utils.TextViewUtils
import kotlin.math.roundToInt

class PayWallView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    lateinit var binding: PaywallBinding
        private set

    enum class ColorRole { Text, SecondaryButton, Background }

    /**
     * Every color pairs a light resource with a dark one, picked by useDarkDesign.
     */
    private fun colorFor(itemType: ColorRole, useDarkDesign: Boolean): Int = when (itemType) {
        ColorRole.Text -> DimenUtils.getColor(context, if (!useDarkDesign) R.color.text1 else R.color.textLight3)
        ColorRole.SecondaryButton -> DimenUtils.getColor(
            context,
            if (!useDarkDesign) R.color.buttonSecondaryTextEnabled else R.color.expNeutral11
        )
        ColorRole.Background -> DimenUtils.getColor(context, if (!useDarkDesign) R.color.brandBg2 else R.color.bgDark1)
    }

    /**
     * Inflated once and attached to this view, so the binding is ready before any setter is
     * called.
     */
    init {
        binding = PaywallBinding.inflate(LayoutInflater.from(context), this, true)
        binding.apply {
            // Needed so links in the styled description and policy text respond to taps.
            paywallTextDescription.movementMethod = LinkMovementMethod.getInstance()
            paywallTextPolicy.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun setHeadlineText(text: CharSequence, useDarkDesign: Boolean) = with(binding.paywallTextHeadline) {
        // The headline is sized between paywall_headline_size and paywall_headline_size_large.
        val maxSize = resources.getDimension(R.dimen.paywall_headline_size_large)

        val minSize = resources.getDimension(R.dimen.paywall_headline_size)
        this.text = text
        TextViewUtils.applyTextSize(this, minSize, maxSize)
        setTextColor(colorFor(ColorRole.Text, useDarkDesign))
    }

    fun setDescriptionText(text: CharSequence, useDarkDesign: Boolean) = with(binding.paywallTextDescription) {
        this.text = text
        // The description is kept between 18 and 22 sp.
        TextViewUtils.applyTextSize(
            this, DimenUtils.spToPx(context, 18), DimenUtils.spToPx(context, 22)
        )
        setTextColor(colorFor(ColorRole.Text, useDarkDesign))
    }

    fun setPolicyText(text: CharSequence, useDarkDesign: Boolean) = with(binding.paywallTextPolicy) {
        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.paywall_button_max_width)
        applyMaxWidth(
            this,
            maxWidth,
            R.dimen.paywall_button_margin,
            R.dimen.text_padding_large
        )
        this.text = text
        // Policy text is kept between 14 and 18 sp, and the view is made visible once text is set.
        TextViewUtils.applyTextSize(
            this, DimenUtils.spToPx(context, 14), DimenUtils.spToPx(context, 18)
        )
        setTextColor(colorFor(ColorRole.Text, useDarkDesign))
        ViewVisibility.show(this)
    }

    fun setSecondaryButton(text: CharSequence, useDarkDesign: Boolean) {
        binding.paywallButtonLogin.text = text
        binding.paywallButtonLogin.setTextColor(colorFor(ColorRole.SecondaryButton, useDarkDesign))
        binding.paywallButtonLogin.setBackgroundResource(
            if (!useDarkDesign) R.drawable.button_selector_secondary
            else R.drawable.button_selector_secondary_dark_design
        )
    }

    fun setPaywallBackground(useDarkDesign: Boolean) {
        binding.paywallBackground.setBackgroundColor(colorFor(ColorRole.Background, useDarkDesign))
        binding.paywallDiagonal.setBackgroundResource(
            if (!useDarkDesign) R.drawable.paywall_diagonal else R.drawable.paywall_diagonal_dark
        )
    }

    fun setCampaignHeight(fragment: Fragment) {
        // This is null unless the fragment is a CampaignFragment with a bound container, and then
        // nothing is changed. measuredHeight is 0 until the container has been measured.
        var campaignHeight = (fragment as? CampaignFragment)?.contentBinding()?.campaignContainer?.measuredHeight
        if (campaignHeight != null) {
            binding.paywallRoot.setPadding(
                0,
                DimenUtils.dpToPx(context, if (ScreenUtils.isTablet(context)) 36 else 24),
                0,
                0
            )

            val scrollView = (fragment as? CampaignFragment)?.activity as? MainActivity
            // This falls back to 0 when the host is not a MainActivity or the nav bar view is
            // absent.
            val navbarHeight = scrollView?.activityBinding()?.navBar?.navBarView?.height ?: 0

            // Both the navbar_height dimension and the nav bar view's actual height are
            // subtracted. For example, 1800 - 168 - 150 gives a minHeight of 1482.
            binding.paywallRoot.minHeight =
                campaignHeight - resources.getDimensionPixelSize(R.dimen.navbar_height) - navbarHeight
        }
    }

    fun setLoginButtonVisible(show: Boolean) = with(binding.paywallButtonLogin) {
        if (show) ViewVisibility.show(this) else ViewVisibility.hide(this)
    }

    fun setBottomPadding() {
        val defaultPadding = resources.getDimensionPixelSize(R.dimen.article_paragraph_padding)
        val bottomPadding = resources.getDimensionPixelSize(
            if (ScreenUtils.isTablet(context)) R.dimen.paywall_bottom_padding_large
            else R.dimen.paywall_bottom_padding
        )
        // Sides use the article paragraph padding, the top stays 0, and the bottom padding is
        // larger on tablets.
        binding.paywallContentWrapperBottom.setPadding(
            defaultPadding,
            0,
            defaultPadding,
            bottomPadding
        )
    }

    fun resetContentWrappers() {
        LayoutUtils.reset(binding.paywallContentWrapperTop)
        LayoutUtils.reset(binding.paywallContentWrapperBottom)
    }

    /**
     * Header and gradient heights switch to their larger dimensions on tablets. The gradient
     * height is written to its layout params before the constraint set is applied.
     */
    fun applyHeaderConstraints() {
        val constraints = ConstraintSet()
        val headerHeight = resources.getDimensionPixelSize(
            if (ScreenUtils.isTablet(context)) R.dimen.paywall_header_height_large
            else R.dimen.paywall_header_height
        )
        val diagonalGradientHeight = resources.getDimensionPixelSize(
            if (ScreenUtils.isTablet(context)) R.dimen.paywall_top_gradient_large
            else R.dimen.paywall_top_gradient
        )

        binding.paywallGradient.layoutParams.height = diagonalGradientHeight
        constraints.clone(binding.paywallRoot)
        constraints.constrainHeight(R.id.paywall_diagonal, headerHeight)
        constraints.applyTo(binding.paywallRoot)
    }

    fun hideGradient() = ViewVisibility.hide(binding.paywallGradient)

    /**
     * The plain background replaces the gradient, which stays hidden afterwards.
     */
    fun updateBackground(useDarkDesign: Boolean) {
        binding.paywallRoot.setBackgroundColor(colorFor(ColorRole.Background, useDarkDesign))
        hideGradient()
    }

    fun bindImages(
        paywallImage: ImageInfo?,
        brandLogos: BrandLogos?,
        svgAssets: List<SvgAsset>?,
        isDarkMode: Boolean
    ) {
        if (paywallImage != null) {
            binding.paywallImage.layoutParams.width = resources.getDimensionPixelSize(
                if (ScreenUtils.isTablet(context)) R.dimen.paywall_image_width_large
                else R.dimen.paywall_image_width
            )
            binding.paywallImage.loadImage(paywallImage)
        }

        with(binding.paywallImage) {
            // Visibility follows whether an image was given, so a later bind without an image
            // hides one shown earlier.
            if (paywallImage != null) ViewVisibility.show(this) else ViewVisibility.hide(this)
        }

        val logoSvg = svgAssets?.let { SvgAssetFinder.find(it, brandLogos?.full, isDarkMode) }
        if (logoSvg != null) {
            val maxImageWidth = resources.getDimensionPixelSize(R.dimen.paywall_image_max_width)
            var imageWidth = ScreenUtils.screenWidthDp(context).toFloat().roundToInt()
            // Only tablets cap the logo at the maximum image width
            if (imageWidth > maxImageWidth && ScreenUtils.isTablet(context)) {
                imageWidth = maxImageWidth
            }
            // The height follows the svg's aspect ratio at the chosen width. For example, 400x100
            // at width 360 gives height 90.
            val imageHeight =
                (logoSvg.height.toFloat() / logoSvg.width * imageWidth).roundToInt()
            SvgImageLoader.load(binding.brandLogos, logoSvg.svg, imageWidth, imageHeight)
        }

        with(binding.brandLogos) {
            if (logoSvg != null) ViewVisibility.show(this) else ViewVisibility.hide(this)
        }

        bindActiveBrand(brandLogos, svgAssets, isDarkMode)
    }

    private fun bindActiveBrand(
        brandLogos: BrandLogos?,
        svgAssets: List<SvgAsset>?,
        isDarkMode: Boolean
    ) {
        val padding = resources.getDimensionPixelSize(
            if (ScreenUtils.isTablet(context)) R.dimen.paywall_activebrand_padding_large
            else R.dimen.paywall_activebrand_padding
        )
        // The height fits inside the header minus padding on top and bottom. For example, a header
        // of 56 with padding 8 leaves 40.
        val height = resources.getDimensionPixelSize(
            if (ScreenUtils.isTablet(context)) R.dimen.paywall_header_height_large
            else R.dimen.paywall_header_height
        ) - (padding * 2)

        val activeBrandSvg = svgAssets?.let { SvgAssetFinder.find(it, brandLogos?.activeBrand, isDarkMode) }
        if (activeBrandSvg != null) {
            // The aspect ratio is kept at a fixed height. For example, an svg of 200x50 at height
            // 40 gives width 160.
            val width = height * (activeBrandSvg.width.toFloat() / activeBrandSvg.height)
            SvgImageLoader.load(binding.activeBrand, activeBrandSvg.svg, width.roundToInt(), height)
        }
    }

    fun addDescriptionItems(
        descriptionList: List<DescriptionListItem>?,
        svgAssets: List<SvgAsset>?,
        isDarkMode: Boolean
    ) {
        if (descriptionList != null) {
            // Rows are appended to whatever descriptionList already holds, and a null list adds
            // nothing.
            for (item in descriptionList) {
                val descriptionBinding = DescriptionItemBinding.inflate(LayoutInflater.from(context))
                descriptionBinding.paywallDescriptionText.text = item.text

                AssetImageLoader.load(
                    descriptionBinding.paywallDescriptionIcon,
                    item.assetIdentifier,
                    svgAssets,
                    isDarkMode
                )

                binding.descriptionList.addView(descriptionBinding.root)
            }
        }
    }

    fun bindProducts(
        subscriptions: List<SubscriptionDetails>,
        products: List<PaywallProduct>,
        styledTextTransformer: StyledTextTransformer
    ) {
        // There are three states. With no products, the whole bottom section is hidden. With
        // products but no subscription details yet, a loading row is shown. With both, the real
        // buttons are built.
        if (products.isEmpty()) with(binding) {
            ViewVisibility.hide(paywallContentWrapperBottom)
            ViewVisibility.hide(paywallListProduct)
        } else if (subscriptions.isEmpty()) {
            showLoadingProducts()
        } else {
            populateSubscriptions(subscriptions, products, styledTextTransformer)
        }
    }

    fun bindReadMore(button: PaywallReadMore?, svgAssets: List<SvgAsset>?, isDarkMode: Boolean) {
        if (button != null) {
            ViewVisibility.show(binding.paywallReadMore)
            binding.paywallReadMoreText.text = button.buttonText
            AssetImageLoader.load(
                binding.paywallReadMoreIcon,
                button.buttonIcon,
                svgAssets,
                isDarkMode
            )
        } else {
            ViewVisibility.hide(binding.paywallReadMore)
        }
    }

    fun bindPaywall(
        styledTextTransformer: StyledTextTransformer,
        paywall: Paywall,
        svgAssets: List<SvgAsset>?,
        isDarkMode: Boolean
    ) {
        with(paywall) {
            setHeadlineText(headline, useDarkDesign)
            val descriptionText = styledTextTransformer.transform(description, dpToPixels = DimenUtils.dpToPx(context, 8))

            // Only one description form is used. Either the item list or the styled paragraph is
            // filled, and the visibility toggles below show just that one. descriptionText is
            // still computed when the list is used.
            if (descriptionList != null) {
                addDescriptionItems(descriptionList, svgAssets, isDarkMode)
            } else {
                setDescriptionText(descriptionText, useDarkDesign)
            }

            with(binding.descriptionList) {
                if (descriptionList != null) ViewVisibility.show(this) else ViewVisibility.hide(this)
            }

            with(binding.paywallTextDescription) {
                if (descriptionList == null) ViewVisibility.show(this) else ViewVisibility.hide(this)
            }

            // Without policy items the policy text and its visibility are left as they were.
            policyText?.items?.let {
                setPolicyText(styledTextTransformer.transform(it), useDarkDesign)
            }
        }
    }


    private fun showLoadingProducts() {
        with(binding) {
            ViewVisibility.show(paywallListProduct)
            // Cleared before inflating so calling this more than once leaves a single placeholder.
            paywallListProduct.removeAllViews()
            View.inflate(context, R.layout.view_article_premium_paywall_2_loading_product, paywallListProduct)
        }
    }

    private fun populateSubscriptions(
        subscriptionDetails: List<SubscriptionDetails>,
        productSettings: List<PaywallProduct>,
        styledTextTransformer: StyledTextTransformer
    ) = with(binding) {
        ViewVisibility.show(paywallListProduct)
        // Existing rows, including the loading placeholder, are cleared so repeated binds replace
        // the list rather than append to it.
        paywallListProduct.removeAllViews()
        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.paywall_button_max_width)
        applyMaxWidth(
            paywallListProduct,
            maxWidth,
            R.dimen.paywall_button_margin,
            R.dimen.text_padding_large
        )

        subscriptionDetails.forEach { subDetails ->
            val productItemBinding = ProductItemBinding.inflate(LayoutInflater.from(context))
            productItemBinding.paywallProductBuyButton.apply {
                ViewVisibility.activate(this)
                // Settings are matched by productId. A subscription with no matching
                // PaywallProduct still gets a button, just with an empty title line. One button is
                // added per subscription, in subscription order.
                val product = productSettings.firstOrNull { it.productId == subDetails.productId() }

                val buttonText = buildPurchaseText(
                    product?.purchaseTitle.orEmpty(),
                    subDetails,
                    styledTextTransformer
                )
                productItemBinding.paywallProductBuyButton.text = buttonText
            }
            paywallListProduct.addView(productItemBinding.root)
        }
    }

    // Uses the full width unless the screen is wider than maxWidth; the padding arguments are not applied.
    private fun applyMaxWidth(view: View, maxWidth: Int, smallModePadding: Int, tabletModePadding: Int) {
        val screenWidth = ScreenUtils.screenWidthDp(context).toFloat().roundToInt()
        view.layoutParams.width = if (screenWidth > maxWidth) maxWidth else ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun buildPurchaseText(
        purchaseTitle: String,
        subscriptionDetails: SubscriptionDetails,
        styledTextTransformer: StyledTextTransformer
    ): CharSequence {
        val titleString = "$purchaseTitle\n"
        // The title keeps its trailing newline, so the bold and size ranges cover the line break
        // too. With purchaseTitle "Plus" and price "99 kr", titleString is "Plus\n" (length 5),
        // purchaseString is "Plus\n99 kr/mån", and characters 0 until 5 are bold at 1.25 size
        // while the whole string is regular.
        val purchaseString = titleString + "${subscriptionDetails.price()}/mån"
        // REGULAR covers the whole string first and BOLD is listed after it for the title range
        // only. If no product matched, the title is just "\n", so only the newline gets the bold
        // and size styles.
        val htmlPurchaseString = HtmlTag(
            HtmlTag.Type.P, purchaseString,
            listOf(
                TextEntity.Style(TextStyleRange(0, purchaseString.length), TextEntity.Style.Type.REGULAR),
                TextEntity.Style(TextStyleRange(0, titleString.length), TextEntity.Style.Type.BOLD),
                TextEntity.TextSize(TextStyleRange(0, titleString.length), 1.25f, "text-size")
            )
        )

        return styledTextTransformer.transformTag(htmlPurchaseString)
    }
}
