/*
 * Indexes of non-null items whose exact class equals type; subclasses never match.
 */
package app.extensions

fun Iterable<*>.indicesOfType(type: Any?) =
    mapIndexedNotNull { index, value -> if(value != null && value.javaClass == type) index else null}
