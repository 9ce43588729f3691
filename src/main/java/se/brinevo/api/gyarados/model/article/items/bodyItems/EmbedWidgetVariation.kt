package se.brinevo.api.gyarados.model.article.items.bodyItems

/**
 * Sealed, so every implementation lives in this module and `when` can be exhaustive.
 */
sealed interface EmbedWidgetVariation
