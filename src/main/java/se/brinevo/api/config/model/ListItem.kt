/*
 * Declares ListItem, an empty interface with no members for types to implement.
 */
package se.brinevo.api.config.model

interface ListItem
