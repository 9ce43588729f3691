/*
 * Configures AbstractAdapterFactory for TeaserComponent: five string keys each map to a
 * TeaserComponent subclass, TeaserComponent.Unsupported is the fallback value, and TeaserComponent
 * is the base type.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.section.widgets.teaser.TeaserComponent

class ComponentAdapterFactory : AbstractAdapterFactory<TeaserComponent>() {

    /**
     * The getter builds a new map on every read, while the two properties below are set once.
     */
    override val variants: Map<String, Class<out TeaserComponent>>
        get() = mapOf(
            "headline" to TeaserComponent.Headline::class.java,
            "image" to TeaserComponent.Image::class.java,
            "link" to TeaserComponent.Link::class.java,
            "webtv-satellite" to TeaserComponent.WebTvSatellite::class.java,
            "widget" to TeaserComponent.TeaserComponentWidget::class.java
        )

    override val unsupportedVariant: TeaserComponent = TeaserComponent.Unsupported

    override val type: Class<TeaserComponent> = TeaserComponent::class.java
}
