package app.paywall

/**
 * Told what happens in the paywall sheet, so the screen behind it can follow: reload after a
 * purchase, close when the sheet is dismissed, load a url the paywall hands over.
 */
interface PaywallSheetListener {
    /** A purchase went through: the content behind the paywall may now load. */
    fun onLoad() = onViewReady()

    fun onViewReady() {}

    /** The user closed the sheet without buying. */
    fun onDismiss() {}

    /** The paywall asked for a native action (its name). */
    fun onPaywallAction(action: String?) {}

    fun onUrlReceived(url: String?) {}
}
