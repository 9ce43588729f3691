/*
 * Defines the three kinds of row the legal info list can hold: singleton separator and spacer
 * objects, and a link row carrying a title and a link. Each kind answers isSameItem and
 * isSameContent for CarouselItem, and the link row also gets value equality.
 */
package legalinfo2

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.common.link.Link

sealed class LegalInfoItem: CarouselItem() {

    object SeparatorItem: LegalInfoItem() {
        override fun isSameItem(other: CarouselItem): Boolean = true

        override fun isSameContent(other: CarouselItem): Boolean = (other is SeparatorItem)
    }

    class LinkItem(
        val title: String,
        val link: Link
    ) : LegalInfoItem() {
        /**
         * Two link rows count as the same item only when both title and link are equal.
         * isSameContent below checks only that the other item is a link row.
         */
        override fun isSameItem(other: CarouselItem): Boolean {
            if(other !is LinkItem) return false
            return other.title == title && other.link == link
        }

        override fun isSameContent(other: CarouselItem): Boolean {
            return other is LinkItem
        }

        /**
         * equals compares the same two fields that hashCode combines, so equal items always hash
         * alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LinkItem) return false

            if (title != other.title) return false
            if (link != other.link) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            // The hash is 31 times the title's hash plus the link's hash.
            result = 31 * result + link.hashCode()
            return result
        }

        override fun toString(): String {
            return "LinkItem(title=$title, link=$link)"
        }
    }

    object SpacerItem: LegalInfoItem() {

        override fun isSameItem(other: CarouselItem): Boolean {
            return true
        }

        override fun isSameContent(other: CarouselItem): Boolean {
            return other is SpacerItem
        }
    }
}
