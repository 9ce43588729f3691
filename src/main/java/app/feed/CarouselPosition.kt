package app.feed

/** The first visible carousel item and its pixel offset, kept so a rebound carousel scrolls back to it. */
data class CarouselPosition(val position: Int, val offset: Int)
