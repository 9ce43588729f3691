/*
 * Adapts a DiskCache to the Cache interface, keeping each entry as two files: index 0 for metadata
 * and index 1 for data. Keys are hashed to SHA-256 hex before they reach the disk cache, so any
 * string becomes a fixed-length name. Reads start from getSnapshot and writes from getEntry, and
 * each wrapper can turn into the other. Callers close a wrapper to release the DiskCache handle it
 * holds.
 */
package cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.FileSystem
import okio.Path
import okio.ByteString.Companion.encodeUtf8

/**
 * [Cache] backed by a [DiskCache] stored in [directory] on the given [fileSystem].
 */
class FileSystemCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher
) : Cache {

    /**
     * Two files per entry, matching the getFile(0) and getFile(1) lookups in Snapshot and Entry.
     */
    private val cache = DiskCache(
        fileSystem = fileSystem,
        directory = directory,
        cleanupDispatcher = cleanupDispatcher,
        maxSize = maxSize,
        maxOperationCount = 1,
        entryDataFiles = 2
    )

    /**
     * Returns null whenever the disk cache has nothing to read under the hashed key.
     */
    override fun getSnapshot(key: String): Cache.Snapshot? =
        cache.get(hashKey(key))?.let { Snapshot(it) }

    /**
     * Returns null whenever the disk cache will not open an editor for the hashed key.
     */
    override fun getEntry(key: String): Cache.Entry? =
        cache.edit(hashKey(key))?.let { Entry(it) }

    class Snapshot(private val delegate: DiskCache.Snapshot) : Cache.Snapshot {

        override val metadata: Path
            get() = delegate.getFile(0)

        override val data: Path
            get() = delegate.getFile(1)

        override fun getEntry(): Cache.Entry? =
            delegate.edit()?.let { Entry(it) }

        override fun close() {
            delegate.close()
        }

    }

    class Entry(private val delegate: DiskCache.Entry) : Cache.Entry {

        override val metadata: Path
            get() = delegate.getFile(0)

        override val data: Path
            get() = delegate.getFile(1)

        override fun getSnapshot(): Cache.Snapshot? =
            delegate.snapshot()?.let { Snapshot(it) }

        override fun close() {
            delegate.close()
        }

    }

    // Maps a key to the name used for it in the disk cache
    fun hashKey(key: String): String = key.encodeUtf8().sha256().hex()

    companion object
}
