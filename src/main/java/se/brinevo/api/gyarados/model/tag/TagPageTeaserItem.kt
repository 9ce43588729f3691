package se.brinevo.api.gyarados.model.tag

/**
 * Implemented in several packages, so not sealed; a `when` over it needs an else branch.
 */
interface TagPageTeaserItem
