/*
 * A stateless singleton feed item whose layout is always FOOTER.
 */
package se.brinevo.api.gyarados.model.feed

object TeamFeedFooter : TeamFeedItem {
    override val layout = TeamFeedItem.Layout.FOOTER
}
