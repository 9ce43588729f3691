package se.brinevo.api.gyarados.model.common

/**
 * Declares one read-write Boolean property, hasVignette, for implementers.
 */
interface TeaserWithVignette {
    var hasVignette: Boolean
}
