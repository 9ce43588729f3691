package se.brinevo.api.bntracking

/**
 * Every field defaults to null, so any subset may be given.
 */
data class BnJsEventParams(
    val entryPoint: String? = null,
    val pushId: String? = null,
    val pushData: String? = null
)
