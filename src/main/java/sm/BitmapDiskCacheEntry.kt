/*
 * Holds an image URL key together with its Base64-encoded bitmap string, with value equality so
 * two entries match only when both fields are equal.
 */
package sm

class BitmapDiskCacheEntry(private val key: String, private val bitmap: String) {

    fun getKey() = key
    fun getBitmap() = bitmap

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapDiskCacheEntry) return false
        if (key != other.key) return false
        return bitmap == other.bitmap
    }

    override fun hashCode() = 31 * key.hashCode() + bitmap.hashCode()

    override fun toString() = "BitmapDiskCache(key=$key, bitmap=$bitmap)"
}
