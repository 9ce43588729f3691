/*
 * Internal exception that pairs a message with a required causing exception.
 */
package app.errors

internal class WrappedException(msg: String, parent: Exception) : Exception(msg, parent)
