/*
 * Declares an empty marker interface with no members to implement.
 */
package se.brinevo.api.gyarados.model.section.widgets

interface NativeAdTeaserItem
