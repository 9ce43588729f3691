/*
 * Converts strings to BundledIcon constants by name and back, defaulting to UNKNOWN.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.config.model.BundledIcon
import logging.Log2

class BundleIconAdapter {

    @FromJson
    fun fromJson(string: String): BundledIcon {
        return try {
            // Upper-casing makes the input's casing irrelevant. valueOf throws when no constant
            // matches, and the catch turns that into UNKNOWN.
            BundledIcon.valueOf(string.uppercase())
        } catch (e: Throwable) {
            if (Log2.tree.treeCount() > 0) {
                Log2.tree.warn(null, "Unsupported type: $string")
            }
            BundledIcon.UNKNOWN
        }
    }

    @ToJson
    fun toJson(bundledIcon: BundledIcon) = bundledIcon.name

}
