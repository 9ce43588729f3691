/*
 * A stateless singleton NativeAdTeaserItem that carries no data.
 */
package se.brinevo.api.gyarados.model.section.widgets

object UnsupportedAdTeaser : NativeAdTeaserItem
