/*
 * Flattens section widgets from the API model into the list of column widgets to display.
 * filterWidgets walks the input in order and expands each TeaserWidget through expandTeaser, which
 * emits an optional vignette and then the widgets that mapRowLayout builds for each row, using
 * buildComponentGroup for the cell contents. applyColumnLayouts then sets each widget's card
 * position. Other widget kinds are kept, changed in place, dropped when empty, or chosen by
 * subscription, ads and platform flags, so several branches mutate the widgets they are given.
 */
package app.section

import app.section.SectionModel.TeaserWidget2
import app.section.SectionModel.TeaserWidget2.TeaserWidgetSlot
import app.section.SectionModel.VignetteWidget
import app.section.SectionModel.WebTvArticleWidget
import entitlement.EntitlementStore
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.TeaserWithVignette
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.section.widgets.BreakingNewsWidget
import se.brinevo.api.gyarados.model.section.widgets.DynamicContentWidget
import se.brinevo.api.gyarados.model.section.widgets.LatestArticleWidget
import se.brinevo.api.gyarados.model.section.widgets.LinkedImageWidget
import se.brinevo.api.gyarados.model.section.widgets.NativeAdTeaserWidget
import se.brinevo.api.gyarados.model.section.widgets.PageListWidget
import se.brinevo.api.gyarados.model.section.widgets.PremiumConditionalWidget
import se.brinevo.api.gyarados.model.section.widgets.RotatorWidget
import se.brinevo.api.gyarados.model.section.widgets.TeaserWidget
import se.brinevo.api.gyarados.model.section.widgets.WebTvTeaser
import se.brinevo.api.gyarados.model.section.widgets.teaser.Cell
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row
import se.brinevo.api.gyarados.model.section.widgets.teaser.TeaserComponent
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

object TeaserWidgetMapper {

    /**
     * Takes the first component of each kind, so later duplicates are ignored and a missing kind
     * leaves that field null.
     */
    fun buildComponentGroup(
        components: List<TeaserComponent>,
        teaserRowLink: Link? = null,
    ): TeaserWidgetSlot {
        return TeaserWidgetSlot(
            headline = components.filterIsInstance<TeaserComponent.Headline>().firstOrNull(),
            titleLink = components.filterIsInstance<TeaserComponent.Link>().firstOrNull(),
            image = components.filterIsInstance<TeaserComponent.Image>().firstOrNull(),
            teaserRowLink = teaserRowLink,
            teaserComponentWidget = components.filterIsInstance<TeaserComponent.TeaserComponentWidget>().firstOrNull(),
        )
    }

    /**
     * For L100 the choice runs in this order: embedded widgets, then web TV satellites, then a
     * single TeaserWidget2. UNKNOWN yields nothing, and every other layout yields one
     * TeaserWidget2 built from at most two cells.
     */
    fun mapRowLayout(
        layout: Row.Layout,
        cells: List<Cell>,
        link: Link?,
        tracking: ContentTracking?,
    ): List<ColumnWidget> = when (layout) {
        Row.Layout.L100 -> {
            // With no cells the components list is empty, so L100 falls through to a TeaserWidget2
            // whose group has only null fields.
            val components = cells.firstOrNull()?.components ?: emptyList()

            val extraWidgets = components
                .filterIsInstance<TeaserComponent.TeaserComponentWidget>()
                .map { it.widget }
            // If there are embedded widgets, they are returned as they are, and the headline,
            // image, row link and tracking are not used.
            if (extraWidgets.isNotEmpty()) {
                extraWidgets
            } else {
                val satellites = components
                    .filterIsInstance<TeaserComponent.WebTvSatellite>()
                if (satellites.isNotEmpty()) {
                    // The vignette comes only from a leading Image component; an image further
                    // down the list is not used. first() cannot throw here because a non-empty
                    // satellite list means the components list is non-empty.
                    val vignetteWidget = components.first()
                        .let { it as? TeaserComponent.Image }
                        ?.let { image -> listOf(VignetteWidget(Vignette.Image(image.image))) }
                        ?: emptyList()
                    // Every satellite gets the same headline and title link, so a leading image
                    // and two satellites give three widgets.
                    vignetteWidget + satellites.map { satellite ->
                        WebTvArticleWidget(
                            webTvTeaser = satellite.webTvArticle,
                            headline = components.filterIsInstance<TeaserComponent.Headline>().firstOrNull(),
                            titleLink = components.filterIsInstance<TeaserComponent.Link>().firstOrNull(),
                            teaserRowLink = link,
                        )
                    }
                } else {
                    // Regular L100: a single teaser built from the cell's components
                    listOf(
                        TeaserWidget2(
                            teaserImageStyle = TeaserWidget2.TeaserImageStyle.L100,
                            widgets = listOf(buildComponentGroup(components)),
                            teaserRowLink = link,
                            tracking = tracking,
                        ),
                    )
                }
            }
        }

        Row.Layout.UNKNOWN -> emptyList()

        else -> {
            // L3366 maps to L33 and L5050 to L50; any other layout that reaches this branch uses
            // L66.
            val style = when (layout) {
                Row.Layout.L3366 -> TeaserWidget2.TeaserImageStyle.L33
                Row.Layout.L5050 -> TeaserWidget2.TeaserImageStyle.L50
                else -> TeaserWidget2.TeaserImageStyle.L66
            }
            // Only the first two cells are used, and each cell's own link becomes its group's
            // teaserRowLink. A row with no cells gives a TeaserWidget2 with an empty widgets list.
            listOf(
                TeaserWidget2(
                    teaserImageStyle = style,
                    widgets = listOf(cells.firstOrNull(), cells.getOrNull(1)).mapNotNull { cell ->
                        cell?.let { buildComponentGroup(it.components, cell.link) }
                    },
                    teaserRowLink = link,
                    tracking = tracking,
                ),
            )
        }
    }

    /**
     * The vignette, if present, comes before all row widgets, and the teaser's tracking is passed
     * to every row.
     */
    fun expandTeaser(widget: TeaserWidget): List<ColumnWidget> {
        val vignetteWidget = widget.vignette
            ?.let { listOf(VignetteWidget(it)) }
            ?: emptyList()

        val teaserWidgets = widget.rows.flatMap { row ->
            mapRowLayout(row.layout, row.cells, row.link, widget.tracking)
        }

        // The vignette and the rows are laid out as one list, so the vignette takes the START
        // position and the last row widget takes END.
        return applyColumnLayouts(vignetteWidget + teaserWidgets)
    }

    /**
     * Recursive, and it keeps the input order; each widget becomes zero or more output widgets,
     * and any type not listed here is dropped.
     */
    fun filterWidgets(
        widgets: List<ColumnWidget>,
        adsEnabled: Boolean,
        isTabletPlatform: Boolean,
        entitlementProvider: EntitlementStore,
    ): List<ColumnWidget> = widgets.flatMap { widget ->
        when {
            widget is TeaserWidget -> expandTeaser(widget)
            widget is LinkedImageWidget -> listOf(widget.apply { isInsideTeaser = false })
            // START on top and END on bottom make this a standalone card.
            widget is LatestArticleWidget -> listOf(
                widget.apply {
                    layoutConfig = LayoutConfig(
                        card = Card(
                            top = Card.CardLayout.START,
                            bottom = Card.CardLayout.END,
                        ),
                    )
                },
            )

            widget is NativeAdTeaserWidget || widget is PageListWidget -> listOf(widget)
            widget is HtmlWidget -> listOf(widget.apply { isInsideCard = false })
            widget is DynamicContentWidget -> listOf(widget)

            // Only the item for the reader's subscription state is kept. It is filtered again, so
            // it can itself be a teaser or an ad space, and a null item yields nothing.
            widget is PremiumConditionalWidget -> widget.let {
                when {
                    entitlementProvider.isSubscriber() ->
                        it.itemForSubscribers?.let { filterWidgets(listOf(it), adsEnabled, isTabletPlatform, entitlementProvider) } ?: emptyList()

                    else ->
                        it.itemForNonSubscribers?.let { filterWidgets(listOf(it), adsEnabled, isTabletPlatform, entitlementProvider) } ?: emptyList()
                }
            }

            widget is AdSpaceMultiPlatform -> widget.let {
                val selectedAdSpace = selectAdSpace(it, isTabletPlatform)
                when {
                    // With ads turned off, every ad space is dropped. Otherwise one is kept whole
                    // only if it has an entry for the current platform; for example, a tablet with
                    // only a mobile entry gets nothing.
                    !adsEnabled -> emptyList()
                    isTabletPlatform && it.dfp.tablet != null -> listOf(it)
                    !isTabletPlatform && it.dfp.mobile != null -> listOf(it)
                    else -> emptyList()
                }
            }

            // Breaking news, web TV and rotator widgets with no content are dropped instead of
            // being shown as empty cards.
            widget is BreakingNewsWidget ->
                if (widget.rows.isNotEmpty()) listOf(widget) else emptyList()

            widget is WebTvTeaser ->
                if (widget.items.isNotEmpty()) listOf(widget) else emptyList()

            widget is RotatorWidget ->
                if (widget.widgets.isNotEmpty()) listOf(widget) else emptyList()

            else -> emptyList()
        }
    }

    /**
     * Returns null when the ad space has no entry for the chosen platform.
     */
    fun selectAdSpace(adSpace: AdSpaceMultiPlatform, isTabletPlatform: Boolean): AdSpaceMultiPlatform.AdSpace? {
        val dfp = adSpace.dfp
        return if (isTabletPlatform) {
            dfp.tablet
        } else {
            dfp.mobile
        }
    }

    /**
     * Sets the layoutConfig of each widget in place and returns the same list. Three widgets get
     * START/MIDDLE, MIDDLE/MIDDLE and MIDDLE/END, a single widget gets START/END, and an empty
     * list is returned as it is.
     */
    fun applyColumnLayouts(widgets: List<ColumnWidget>): List<ColumnWidget> {
        // An image vignette in first place flags the next widget, when it supports it, as having a
        // vignette above it.
        widgets.forEachIndexed { index, widget ->
            if (index == 0 && widget is VignetteWidget && widget.vignette is Vignette.Image) {
                (widgets.getOrNull(1) as? TeaserWithVignette)?.hasVignette = true
            }
            widget.layoutConfig = LayoutConfig(
                card = Card(
                    top = when (index) {
                        0 -> Card.CardLayout.START
                        else -> Card.CardLayout.MIDDLE
                    },
                    bottom = when (index) {
                        widgets.lastIndex -> Card.CardLayout.END
                        else -> Card.CardLayout.MIDDLE
                    },
                ),
            )
        }
        return widgets
    }
}
