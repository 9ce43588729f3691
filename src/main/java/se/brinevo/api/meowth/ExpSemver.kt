package se.brinevo.api.meowth

object ExpSemver {

    /**
     * An exact match on either bound counts as in range; otherwise the version must compare above
     * from and not above to.
     */
    fun inVersionRange(version: String, from: String?, to: String?) = when {
        version == from || version == to -> true
        else -> isVersionGreaterThan(version, from) and !isVersionGreaterThan(version, to)
    }

    fun isVersionGreaterThan(versionName: String, otherName: String?): Boolean {
        val aParts = versionName.split(".")
        val bParts = otherName?.split(".") ?: return true // a missing bound counts as lower

        aParts.forEachIndexed { index, part ->
            val other = bParts.getOrNull(index)?.toInt() ?: 0
            if (part.toInt() < other) return false
            else if (part.toInt() > other) return true
        }

        // All compared parts were equal, so the version is not greater.
        return false
    }
}
