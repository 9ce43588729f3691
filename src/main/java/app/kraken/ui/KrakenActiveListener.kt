package app.kraken.ui

/**
 * Told when the web player shows or hides its controls.
 */
interface KrakenActiveListener {
    fun onPlayerShown()
    fun onPlayerHidden()
}
