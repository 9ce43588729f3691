package theme

import androidx.annotation.StyleRes
import se.brinevo.launcher.R

/** The activity theme; light and dark come from the theme's night resources, chosen by the dark mode setting. */
object ThemeConfig {
    @StyleRes
    fun currentTheme(): Int = R.style.exptheme
}
