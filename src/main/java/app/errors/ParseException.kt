/*
 * Internal exception type that carries only a message string.
 */
package app.errors

internal class ParseException(message: String) : Exception(message)
