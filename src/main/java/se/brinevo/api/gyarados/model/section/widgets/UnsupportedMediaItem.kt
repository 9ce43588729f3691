/*
 * Provides one shared, stateless MediaItem instance that carries no data.
 */
package se.brinevo.api.gyarados.model.section.widgets

object UnsupportedMediaItem: MediaItem
