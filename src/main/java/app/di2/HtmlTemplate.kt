package app.di2

/** The HTML page (raw resource widget_html_template) that web widgets are rendered into. */
class HtmlTemplate(private val html: String) {
    fun content(): String = html
}
