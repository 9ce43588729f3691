/*
 * Pairs a URL string with a mutable hash map of extra parameters.
 */
package app.twa

import java.util.HashMap

data class TWAModel (
    val url: String = "",
    val extraParams: HashMap<Any, Any> = hashMapOf()
) {

}
