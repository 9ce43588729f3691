/*
 * Replaces one element of a mutable list, in place, with several items, returning the same list.
 */
package renbero

fun <T : Any> MutableList<T>.replaceItemWith(index: Int, itemsToAdd: List<T>): List<T> {
    this.removeAt(index)
    this.addAll(index, itemsToAdd)
    return this
}
