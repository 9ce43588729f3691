package app.di2

/**
 * The page template that HTML widgets are rendered into (res/raw/widget_html_template), with
 * `{{name}}` placeholders that WebViewManager fills in.
 */
class HtmlTemplate(private val template: String) {
    fun content(): String = template
}

/** The name the DI module registers the template under. */
typealias WidgetTemplate = HtmlTemplate
