/*
 * Configures AbstractAdapterFactory for TagPageTeaserItem with one key, "tag-page-teaser", mapped
 * to TagPageTeaser.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.tag.TagPageTeaser
import se.brinevo.api.gyarados.model.tag.TagPageTeaserItem

class TagPageTeaserItemAdapterFactory : AbstractAdapterFactory<TagPageTeaserItem>() {
    override val variants: Map<String, Class<out TagPageTeaserItem>>
        get() {
            return mapOf(
                "tag-page-teaser" to TagPageTeaser::class.java,
            )
        }
    /**
     * This is declared as a getter, yet it returns the same UnsupportedItem object on every read,
     * so it acts like the stored fallbacks in the other factories.
     */
    override val unsupportedVariant: TagPageTeaserItem
        get() {
            return UnsupportedItem
        }
    override val type: Class<TagPageTeaserItem> = TagPageTeaserItem::class.java
}
