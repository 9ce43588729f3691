package content

import theme.BarConfigs

/** The content page currently shown in the main container: its address and the bars it asks for. */
interface ContentShowingCheck {
    val url: String

    fun barConfigs(): BarConfigs?
}
