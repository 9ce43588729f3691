package se.brinevo.api.gyarados.model.article.items.bodyItems

/**
 * Implemented in several packages, so not sealed; a `when` over it needs an else branch.
 */
interface EmbedWidgetVariation
