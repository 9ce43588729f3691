package se.brinevo.api.gyarados.model.article.items

import se.brinevo.api.gyarados.model.common.ContentTracking

sealed interface ArticleItem {

    /**
     * The interface is sealed, so every implementation must be in this module and package.
     */
    val tracking: ContentTracking?

}
