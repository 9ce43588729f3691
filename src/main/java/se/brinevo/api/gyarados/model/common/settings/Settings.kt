/*
 * Declares Settings, an empty interface with no members, usable as a marker type.
 */
package se.brinevo.api.gyarados.model.common.settings

interface Settings
