/*
 * One shared instance implements six item interfaces, so it can sit in lists of any of them; it
 * holds no content.
 */
package se.brinevo.api.gyarados.model.article.items

import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariation
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.tag.TagPageItem
import se.brinevo.api.gyarados.model.tag.TagPageTeaserItem

object UnsupportedItem : ArticleBodyItem, ArticleItem, ColumnWidget, EmbedWidgetVariation,
  TagPageItem, TagPageTeaserItem {

  /**
   * This is a var on a singleton, so a value set here is shared by every place the object appears.
   */
  override var layoutConfig: LayoutConfig? = null
  override val tracking: ContentTracking? = null

}
