/*
 * Configures AbstractAdapterFactory for TagPageItem by mapping three string keys to the tag page
 * headline, description and teaser list classes. UnsupportedItem is the fallback value and
 * TagPageItem is the base type.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.tag.TagPageDescription
import se.brinevo.api.gyarados.model.tag.TagPageHeadline
import se.brinevo.api.gyarados.model.tag.TagPageItem
import se.brinevo.api.gyarados.model.tag.TagPageTeasers

class TagPageAdapterFactory : AbstractAdapterFactory<TagPageItem>() {
    /**
     * A new map is built each time this getter runs.
     */
    override val variants: Map<String, Class<out TagPageItem>>
        get() {
            return mapOf(
                "tag-page-headline" to TagPageHeadline::class.java,
                "tag-page-description" to TagPageDescription::class.java,
                "tag-page-teasers" to TagPageTeasers::class.java
            )
        }
    override val unsupportedVariant: TagPageItem = UnsupportedItem
    override val type: Class<TagPageItem> = TagPageItem::class.java
}
