package app.podcast.card

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.bridge.NavigationEvents
import app.core.BaseContentFragment
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.feed.CarouselHost
import app.feed.CarouselViewHolder
import app.ui.teaser.BorderRadius
import app.ui.binding.SharedHtmlWidgetBinding
import app.ui.extensions.cardContentPadding
import app.viewholder.items.HtmlWidgetViewHolderItem
import app.webview.WebView2
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.PreferredContentMode
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

/**
 * ViewHolder for WebView content in carousels.
 *
 * This ViewHolder places a WebView obtained from the hosting [CarouselHost]'s player
 * controller into its container, styles the container and loads the widget's HTML content.
 *
 * ## Basic Usage
 *
 * ```kotlin
 * val viewHolder = WebViewHolder(binding, carouselFragment)
 * viewHolder.bind(htmlWidgetViewHolderItem)
 * ```
 *
 * @param binding [SharedHtmlWidgetBinding] providing access to WebView container components
 * @param fragment [Fragment] that must implement [CarouselHost] for WebView management
 */
class WebViewHolder(
    val binding: SharedHtmlWidgetBinding,
    val fragment: Fragment
) : CarouselViewHolder(binding.root) {

  /**
   * Set only by bind after the host checks pass, or by setWebView. Reading it before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var webView: WebView2
  private var currentItem: HtmlWidgetViewHolderItem? = null

  /**
   * Returns the item that was bound last.
   *
   * @return [HtmlWidgetViewHolderItem], or null if nothing has been bound yet
   */
  fun getCurrentItem() = currentItem

  /**
   * Retrieves the current WebView instance.
   *
   * @return [WebView2] instance; throws if it has not been set yet
   */
  fun getWebView() = webView

  /**
   * Sets the WebView instance for this ViewHolder.
   *
   * @param value The WebView instance to set
   */
  fun setWebView(value: WebView2) {
    this.webView = value
  }

  /**
   * Binds HTML widget data to this ViewHolder.
   *
   * This method:
   * 1. **WebView Retrieval**: Gets the WebView through the player controller
   * 2. **Content Configuration**: Sets up tracking info, link, position and content id
   * 3. **Layout Application**: Adds the WebView to the container and styles it based on the item
   * 4. **Interactive Elements**: Sets up a click overlay for the widget's link and the close button
   * 5. **Background Styling**: Applies transparent or styled backgrounds
   * 6. **Content Loading**: Loads HTML content unless the WebView is already ready
   *
   * @param item [HtmlWidgetViewHolderItem] containing HTML content and configuration
   */
  fun bind(item: HtmlWidgetViewHolderItem) {
    // Recorded before the host checks, so getCurrentItem can return an item whose WebView was
    // never set up in this holder.
    currentItem = item

    val carouselHost = fragment as? CarouselHost ?: return
    // The activity must be a MainActivity, because the overlay router and the close button need
    // it. Otherwise bind stops after recording the item.
    val act = (carouselHost as? Fragment)?.activity as? MainActivity ?: return

    // Get the WebView through the host's player controller
    setWebView(carouselHost.playerController.getOrCreateWebView(item.identifier, act))

    // Configure WebView with request tracking and metadata
    webView.requestTrackingInfo = (fragment as? BaseContentFragment)?.requestTrackingInfo
    webView.link = item.htmlWidget.link
    // Read once at bind time and not updated here if the item later moves in the adapter.
    webView.viewHolderPos = absoluteAdapterPosition
    webView.contentId = item.identifier

    // Remove from previous parent before adding it to this container
    val view = webView
    (view.parent as? ViewGroup)?.removeView(view)
    // The controller hands out WebViews by identifier, so the one returned may still be attached
    // elsewhere. A View that has a parent cannot be added again. Clearing the container also drops
    // the previous WebView and any earlier click overlay.
    binding.webViewContainer.removeAllViews()

    // Get appropriate size for this WebView based on height multiplier
    val size = carouselHost.getPlayerSize(item.htmlWidget.heightMultiplier)

    // Add WebView to container with appropriate layout parameters
    binding.webViewContainer.addView(
        webView,
        ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            size?.run { itemView.context.dpToPx(this.height) } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )
    )

    // Add click overlay for navigation if the widget has a link
    item.htmlWidget.link?.let { addClickOverlay(it, act) }

    // Apply the calculated size to the WebView
    webView.applySize(size)

    // Apply card styling depending on whether the item is a section
    if (item.isSection) {
      applyInsetCard(item)
    } else {
      applyCardStyle(item)
    }

    // Apply background color (transparent or styled based on item configuration)
    val bgRes = if (item.htmlWidget.transparent) R.color.transparent else R.color.bg1
    binding.webViewContainer.setBackgroundColor(
        itemView.context.getCompatColor(bgRes)
    )

    // Set up close button if specified in the widget configuration
    webView.attachCloseButton(act, item.htmlWidget.closeButton?.assetIdentifier)

    // Load HTML content if WebView is not already ready
    if (webView.isReady.not()) {
      // Skipped when the WebView reports it is ready, so rebinding a WebView the controller
      // already loaded does not reload its content.
      carouselHost.playerController.loadHtml(
          webView,
          item.url,
          item.htmlWidget.content,
          item.htmlWidget.metaTags,
          item.htmlWidget.isInsideCard,
          item.htmlWidget.hasVignette,
          size
      )
    }
  }

  /**
   * Applies card styling for items that are not sections.
   *
   * - **Full-bleed mode**: Applies the full-bleed layout
   * - **Standard mode**: Adds elevation, margins and padding from the layout config
   *
   * @param item [HtmlWidgetViewHolderItem] containing preferred content mode and layout config
   */
  private fun applyCardStyle(item: HtmlWidgetViewHolderItem) {
    // FILL always takes the full-bleed path, and the item's layout config is then ignored.
    if (item.htmlWidget.preferredContentMode == PreferredContentMode.FILL) {
      // Full-bleed mode: fill entire available space
      applyFullBleedLayout()
    } else {
      // Standard card mode: add elevation and standard margins
      binding.webViewContainer.elevation = binding.webViewContainer.context.dpToPx(4).toFloat()
      binding.webViewContainer.applyCardMargins(layoutConfig = item.layoutConfig)
      binding.webViewContainer.applyContentPadding(layoutConfig = item.layoutConfig)
    }
  }

  /**
   * Applies full-bleed layout.
   *
   * Uses a card layout without top and bottom parts for margins and padding,
   * and makes the container's parent background transparent.
   */
  private fun applyFullBleedLayout() {
    // Both calls use a card with top and bottom NONE in place of the item's config. Padding
    // additionally passes unitPadding 0.
    binding.webViewContainer.applyCardMargins(
        layoutConfig = LayoutConfig(
            card = Card(
                top = Card.CardLayout.NONE,
                bottom = Card.CardLayout.NONE
            )
        )
    )
    binding.webViewContainer.applyContentPadding(
        layoutConfig = LayoutConfig(
            card = Card(
                top = Card.CardLayout.NONE,
                bottom = Card.CardLayout.NONE
            )
        ),
        paddingBottom = 0
    )
    // Set transparent background on parent for full-bleed effect
    (binding.webViewContainer.parent as? View)?.setBackgroundColor(
        binding.webViewContainer.context.getCompatColor(R.color.transparent)
    )
  }

  /**
   * Applies inset card styling for section items.
   *
   * ## Layout Modes
   * - **Full-bleed**: Applies the full-bleed layout
   * - **Card content**: Uses the item's layout config for padding and margins
   * - **Inset card**: Removes padding, applies horizontal margins and rounded corners
   *
   * @param item [HtmlWidgetViewHolderItem] containing content mode and spacing configuration
   */
  private fun applyInsetCard(item: HtmlWidgetViewHolderItem) {
    // FILL wins over isInsideCard. A full-bleed widget gets no card spacing even when it is inside
    // a card.
    if (item.htmlWidget.preferredContentMode == PreferredContentMode.FILL) {
      // Full-bleed mode: no padding or margins
      applyFullBleedLayout()
    } else if (item.htmlWidget.isInsideCard) {
      // Already in a card: use existing spacing configuration
      binding.webViewContainer.applyContentPadding(layoutConfig = item.layoutConfig)
      binding.webViewContainer.applyCardMargins(layoutConfig = item.layoutConfig)
    } else {
      // Standalone widget: add card-style spacing and rounded corners
      val margin = itemView.context.cardContentPadding()
      // Padding is zeroed and only horizontal margins are applied, so no vertical card spacing is
      // added for standalone widgets.
      binding.webViewContainer.setPadding(0, 0, 0, 0)
      binding.webViewContainer.applyCardMargins(horizontal = margin)
      // Only topLeft and bottomRight can round. For example, with heightMultiplier null they are
      // 16 and the other two are 0; with any heightMultiplier all four are 0.
      binding.webViewContainer.setRadius(
          BorderRadius(
            topLeft = if (item.htmlWidget.heightMultiplier != null) 0 else 16,
            topRight = 0,
            bottomLeft = 0,
            bottomRight = if (item.htmlWidget.heightMultiplier != null) 0 else 16,
            )
      )
    }
  }

  /**
   * Adds a clickable overlay on top of the WebView container.
   *
   * Clicking the overlay navigates to the given link through the activity's router.
   *
   * @param link [Link] destination for navigation when the overlay is clicked
   * @param act [MainActivity] for navigation routing
   */
  fun addClickOverlay(link: Link, act: MainActivity) {
    itemView.context?.apply {
      val view = View(this)
      view.isClickable = true
      // Added after the WebView, so it lies on top in the container. Being clickable, it takes the
      // taps while a link is set.
      this@WebViewHolder.binding.webViewContainer.addView(
          view,
          ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT
          )
      )
      view.setOnClickListener { dispatchLinkClick(act, link, it) }
    }
  }

  companion object {
    /**
     * Handler for link click events from the overlay.
     *
     * Routes an article link navigation event through the activity's router.
     *
     * @param act [MainActivity] for routing navigation events
     * @param link [Link] destination to navigate to
     * @param view [View] that was clicked (unused)
     */
    @JvmStatic
    fun dispatchLinkClick(act: MainActivity, link: Link, view: View) {
      // Every overlay click is routed as an ArticleLink event, whatever the link points to.
      act.router.handleRequest(NavigationEvents.ArticleLink(link))
    }
  }
}
