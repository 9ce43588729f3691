package ui.appbar

import androidx.annotation.StringRes
import se.brinevo.api.config.model.MenuItem
import se.brinevo.api.config.model.PageTheme

/**
 * What the app bar shows for one screen. AppBarController applies it: a header image wins over
 * the title, titleRes over title, and the Up icon is forced while the back stack is deeper than one.
 */
data class ApplicationConfig(
    val isVisible: Boolean = true,
    val navigationIcon: NavigationIcon = NavigationIcon.None,
    val title: String? = null,
    @StringRes val titleRes: Int? = null,
    val headerImageId: String? = null,
    /** The section tabs of the page theme's header menu. */
    val menuItems: List<MenuItem> = emptyList(),
) {
    enum class NavigationIcon {
        None,
        Up,
        Close,
    }

    companion object {
        fun initial(): ApplicationConfig = ApplicationConfig()

        fun createDefault(): ApplicationConfig = ApplicationConfig()

        fun defaultConfig(): ApplicationConfig = createDefault()

        fun createAppBar(): ApplicationConfig = createDefault()

        fun current(): ApplicationConfig = createDefault()

        /**
         * A titled bar; with a page theme its logo and tabs are used too (the title resource still
         * wins over the logo when both are given).
         */
        fun create(
            @StringRes titleResId: Int? = null,
            navigationIcon: NavigationIcon = NavigationIcon.Up,
            pageTheme: PageTheme? = null,
        ): ApplicationConfig = ApplicationConfig(
            navigationIcon = navigationIcon,
            titleRes = titleResId,
            headerImageId = if (titleResId == null) pageTheme?.header?.title?.imageId else null,
            title = pageTheme?.header?.title?.text,
            menuItems = pageTheme?.header?.menu?.items.orEmpty(),
        )

        /**
         * The bar of a themed page: its title, logo and tabs, and no back arrow of its own.
         */
        fun fromTheme(pageTheme: PageTheme?, isTablet: Boolean): ApplicationConfig = ApplicationConfig(
            navigationIcon = NavigationIcon.None,
            title = pageTheme?.header?.title?.text,
            headerImageId = pageTheme?.header?.title?.imageId,
            menuItems = pageTheme?.header?.menu?.items.orEmpty(),
        )
    }
}
