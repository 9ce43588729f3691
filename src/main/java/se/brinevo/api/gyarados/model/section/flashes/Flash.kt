package se.brinevo.api.gyarados.model.section.flashes

/**
 * A flash alert: a short message shown in a banner above a section.
 */
data class Flash(
    val messageText: String
)
