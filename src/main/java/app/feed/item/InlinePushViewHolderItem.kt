package app.feed.item

import app.feed.CarouselItem
import push.PushTagManager
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.gyarados.model.article.items.InlinePushOnboarding
import se.brinevo.lib.tracking.PageTracker

data class InlinePushViewHolderItem(
    val pushTag: PushTag,
    val enabled: Boolean = false,
    val orientation: Int = -1,
    val firstTimeViewed: () -> Unit
) : CarouselItem() {

    /**
     * The firstTimeViewed callback is not compared.
     */
    override fun isSameItem(other: CarouselItem): Boolean =
        other is InlinePushViewHolderItem &&
            other.pushTag == this.pushTag &&
            other.enabled == this.enabled &&
            other.orientation == this.orientation

    override fun isSameContent(other: CarouselItem): Boolean = other is InlinePushViewHolderItem

    companion object InlinePushItemFactory {

        /**
         * Shared by every item in the process, it holds the tag most recently tracked.
         */
        var lastViewedTag: PushTag? = null

        fun create(
            pushTagManager: PushTagManager,
            push: InlinePushOnboarding,
            pageTracker: PageTracker,
            orientation: Int
        ): InlinePushViewHolderItem? {
            // Takes the first unsubscribed tag that the onboarding lists. If there is none, create
            // returns null and no item is built.
            val tag = pushTagManager.unsubscribedTags.firstOrNull { unsubscribedTag ->
                push.pushTags.contains(unsubscribedTag.tag)
            }
            return tag?.let {
                InlinePushViewHolderItem(
                    it, orientation = orientation,
                    firstTimeViewed = {
                        trackImpressionOnce(it, pageTracker)
                    }
                )
            }
        }

        private fun trackImpressionOnce(pushTag: PushTag, pageTracker: PageTracker) {
            // This only suppresses repeats of the same tag in a row: viewing A, B, A sends three
            // impressions.
            if (lastViewedTag == null || lastViewedTag != pushTag) {
                pageTracker.broadcastEvent(
                    category = "inline_push_onboarding",
                    action = "impression",
                    label = pushTag.tag
                )
                lastViewedTag = pushTag
            }
        }
    }
}
