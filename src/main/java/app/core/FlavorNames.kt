/*
 * Maps a build flavor string to its app name and hybrid client name, with fallbacks for
 * unrecognised flavors.
 */
package app.core

object FlavorNames {
    fun getAppName(flavor: String): String = when{
        flavor == "brinevo" -> "Newsdesk"
        flavor == "sport" -> "Matchdesk"
        else -> "N/A"
    }

    /**
     * Example: "sport" on a tablet gives MatchdeskTabletAndroidHybrid; any other flavor gives
     * UNKNOWN.
     */
    fun getHybridAppName(flavor: String, isTablet: Boolean): String = when {
        flavor == "brinevo" -> if(isTablet) "NewsdeskTabletAndroidHybrid" else "NewsdeskAndroidHybrid"
        flavor == "sport" -> if (isTablet) "MatchdeskTabletAndroidHybrid" else "MatchdeskAndroidHybrid"
        else -> "UNKNOWN"
    }
}
