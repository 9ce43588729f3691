package app.handler

/**
 * Work a web screen leaves behind; clear drops it when the screen goes away.
 */
interface CookieManager2 {
    fun clear()
}
