package app.extensions

import android.webkit.CookieManager

// Expires the cookie by giving it an expiry date in the past
fun CookieManager.deleteCookie(host: String, name: String) {
    val date = "$name=;expires=Mon, 17 Oct 2020 10:47:11 UTC;"
    // A cookie set with the same name and host replaces the stored one.
    setCookie(host, "$name=$date")
}
