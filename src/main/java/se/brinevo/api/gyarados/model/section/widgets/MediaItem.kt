/*
 * Declares an empty marker interface, which UnsupportedMediaItem implements.
 */
package se.brinevo.api.gyarados.model.section.widgets

interface MediaItem
