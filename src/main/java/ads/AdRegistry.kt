package ads

import ads.banner.DfpBannerAd

/**
 * Every banner created in the app, so the activity can pause them all when it pauses and forget
 * them when it is destroyed.
 */
object AdRegistry {
    private val registered = LinkedHashSet<DfpBannerAd>()

    fun ads(): MutableSet<DfpBannerAd> = registered

    fun pauseAll() {
        registered.forEach { it.pause() }
    }
}
