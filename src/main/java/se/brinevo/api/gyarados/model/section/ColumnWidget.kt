/*
 * Any column widget exposes an optional read-only tracking value and an optional layout config
 * that callers can reassign.
 */
package se.brinevo.api.gyarados.model.section

import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking

interface ColumnWidget {
    val tracking: ContentTracking?
    var layoutConfig: LayoutConfig?
}
