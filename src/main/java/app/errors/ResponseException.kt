/*
 * Internal exception type that carries only a message string.
 */
package app.errors

internal class ResponseException(message: String) : Exception(message)
