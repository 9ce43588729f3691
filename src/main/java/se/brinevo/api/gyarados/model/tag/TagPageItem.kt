package se.brinevo.api.gyarados.model.tag

/**
 * Sealed, so implementations must live in this module and package, and a `when` over it can be
 * exhaustive.
 */
sealed interface TagPageItem
