package prefetch

/** The screen waiting for a prefetched article; told about a failed fetch of the URL it shows. */
interface PrefetchListener {
    fun currentContentUrl(): String?

    fun onError(throwable: Throwable)
}
