package app.podcast.card

import android.net.Uri
import android.view.View
import app.extensions.createRoundedDrawable
import app.extensions.getCompatColor
import app.extensions.setPaddingBottom
import app.extensions.setPaddingTop
import app.feed.CarouselViewHolder
import app.ui.binding.NoConsentWidgetBinding
import app.ui.extensions.innerPadding
import app.viewholder.items.NoConsentViewHolderItem
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

/**
 * ViewHolder for consent management widget in carousels.
 *
 * This ViewHolder displays CMP (Consent Management Platform) information and provides
 * users with options to change their privacy settings. Its styling depends on whether
 * the item is a section and whether it is inside a teaser.
 *
 * ## Basic Usage
 *
 * ```kotlin
 * val viewHolder = ConsentViewHolder(binding)
 * viewHolder.bind(noConsentViewHolderItem, mainActivity)
 * ```
 *
 * @param binding [NoConsentWidgetBinding] providing access to consent UI components
 */
class ConsentViewHolder(val binding: NoConsentWidgetBinding) : CarouselViewHolder(binding.root) {
  /**
   * Binds consent management data and configures UI styling.
   *
   * This method handles CMP settings display, vendor information,
   * and styling depending on whether the item is a section.
   *
   * @param item [NoConsentViewHolderItem] containing consent settings and layout configuration
   * @param mainActivity [MainActivity] for handling external link navigation
   */
  fun bind(item: NoConsentViewHolderItem, mainActivity: MainActivity) {
    // Set consent text and button text with fallback to localized resources
    binding.consentTextLong.text = item.cmpSettings.text
        ?: itemView.context.getString(R.string.didomi_consent_text_long)
    // Both texts fall back to string resources only when the setting is null. An empty string is
    // shown as it is.
    binding.changeSettingsButton.text = item.cmpSettings.buttonText
        ?: itemView.context.getString(R.string.change_didomi)

    // Configure vendor information display
    if (item.cmpSettings.vendorName != null && item.cmpSettings.sourceUrl != null) {
      // The vendor row appears only when both a name and a source URL are present.
      binding.vendorName.text = item.cmpSettings.vendorName
      binding.vendorName.visibility = View.VISIBLE
      binding.vendorName.setOnClickListener {
        val uri = Uri.parse(item.cmpSettings.sourceUrl)
        mainActivity.openInCustomTab(uri)
      }
    } else {
      // Hide vendor info if not available
      binding.vendorName.text = ""
      binding.vendorName.visibility = View.GONE
      // Replaced with an empty listener so a recycled holder no longer opens the previous item's
      // URL.
      binding.vendorName.setOnClickListener { }
    }

    // Apply styling depending on whether the item is a section
    if (item.isSection) {
      applyConsentStyle(item)
    } else {
      applyDefaultStyle(item)
    }
  }

  /**
   * Applies default styling for items that are not sections.
   *
   * Uses a background rounded at top and bottom and card margins and
   * padding from the item's layout config.
   *
   * @param item [NoConsentViewHolderItem] containing layout configuration
   */
  private fun applyDefaultStyle(item: NoConsentViewHolderItem) {
    val context = itemView.context
    binding.noConsentView.background = context.createRoundedDrawable(
        true,
        true,
        0f,
        R.color.brandBg4
    )

    binding.cardView.applyCardMargins(layoutConfig = item.layoutConfig)
    binding.cardView.applyContentPadding(layoutConfig = item.layoutConfig)
  }

  /**
   * Applies consent-specific styling for section items.
   *
   * Inside a teaser, the item's card layout is kept and corners are rounded based on
   * the position in the teaser; otherwise the card starts and ends with this item.
   * Background colors and padding differ between both cases.
   *
   * @param item [NoConsentViewHolderItem] containing configuration and teaser context
   */
  private fun applyConsentStyle(item: NoConsentViewHolderItem) {
    // Extract card layout configuration
    val top = item.layoutConfig?.card?.top ?: Card.CardLayout.MIDDLE
    // A missing card or side counts as MIDDLE, meaning no start or end edge.
    val bottom = item.layoutConfig?.card?.bottom ?: Card.CardLayout.MIDDLE

    // Calculate effective layout - if not inside a teaser, use all corners
    val calcTop = if (item.isInsideTeaser) top else Card.CardLayout.START
    // Outside a teaser the item forms a whole card, START on top and END at the bottom, whatever
    // its config says. Inside a teaser, for example, a config with top MIDDLE and bottom END is
    // kept as MIDDLE and END.
    val calcBottom = if (item.isInsideTeaser) bottom else Card.CardLayout.END
    val layoutConfig = LayoutConfig(
        card = Card(
            top = calcTop,
            bottom = calcBottom
        )
    )

    // Apply margins and padding based on calculated layout
    binding.cardView.applyContentPadding(layoutConfig = layoutConfig)
    binding.cardView.applyCardMargins(layoutConfig = layoutConfig)
    if (item.isInsideTeaser) {
      // When embedded in a teaser, use teaser-style background
      val context = itemView.context
      binding.cardView.setBackgroundColor(context.getCompatColor(R.color.bg1))
      // This color is replaced by the rounded drawable assigned below. That drawable reads the
      // item's raw config, so corners round only where the config itself says START or END.
      binding.noConsentView.setBackgroundColor(context.getCompatColor(R.color.brandBg4))
      // Inside a teaser the vertical padding is twice innerPadding; standalone it is innerPadding
      // once.
      binding.noConsentView.setPaddingTop(itemView.context.innerPadding() * 2)
      binding.noConsentView.setPaddingBottom(itemView.context.innerPadding() * 2)
      // Apply rounded corners based on position in teaser
      binding.noConsentView.background = context.createRoundedDrawable(
          isTopSmall = item.layoutConfig?.card?.top == Card.CardLayout.START,
          isBottomSmall = item.layoutConfig?.card?.bottom == Card.CardLayout.END,
          radius = 0f,
          R.color.brandBg4
      )
    } else {
      // When used as standalone content, apply transparent background
      val context = itemView.context
      // Standalone, the card carries brandBg4 and the inner view is transparent, so the card color
      // shows through.
      binding.cardView.setBackgroundColor(context.getCompatColor(R.color.brandBg4))
      binding.noConsentView.setBackgroundColor(context.getCompatColor(R.color.transparent))
      binding.noConsentView.setPaddingTop(itemView.context.innerPadding())
      binding.noConsentView.setPaddingBottom(itemView.context.innerPadding())
    }
  }
}
