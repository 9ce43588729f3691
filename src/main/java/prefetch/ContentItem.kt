package prefetch

import se.brinevo.api.gyarados.model.common.link.Link

/** A feed row whose links may be prefetched while it is visible. */
interface ContentItem {
    val links: List<Link?>

    fun links(): List<Link?> = links
}
