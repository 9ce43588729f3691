/*
 * Base for carousel entries, holding visibility, focus, tracking and layout state. The identity
 * and content checks return true by default, so CarouselAdapter's diff treats any two items as
 * equal.
 */
package app.feed

import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking

abstract class CarouselItem : TrackableContent {
    var visible: Boolean = false
    var focused: Boolean = false
    override var contentTracking: ContentTracking? = null
    var layoutConfig: LayoutConfig? = LayoutConfig(Card(Card.CardLayout.NONE,Card.CardLayout.NONE))

    open fun isSameItem(other: CarouselItem): Boolean = true
    open fun isSameContent(other: CarouselItem): Boolean = true
}
