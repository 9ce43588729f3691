package se.brinevo.api.gyarados.model.article.items

import se.brinevo.api.gyarados.model.common.ContentTracking

interface ArticleItem {

    /**
     * Implemented in several packages, so the interface is not sealed.
     */
    val tracking: ContentTracking?

}
