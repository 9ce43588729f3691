package testing

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.EndSessionResponse
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** A browser on the device, and what it does for sign-in: open the page the app asks for and come back. */
object Browser {
    fun install(context: Context) {
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "test.browser"; signatures = arrayOf(Signature("00")) })
        val browser = ComponentName("test.browser", "test.browser.Main")
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http"); addDataScheme("https")
        })
    }

    /**
     * Answers the sign-in (or sign-out) request [activity] launched last, as AppAuth's activity does: the page
     * redirects back to the app, whose result carries the redirect as its data. Returns the redirect.
     */
    fun answerAuthRequest(activity: Activity): Uri {
        val shadow = shadowOf(activity)
        waitFor { shadow.peekNextStartedActivityForResult() != null }
        val launched = shadow.nextStartedActivityForResult.intent
        val page = launched.getParcelableExtra<Intent>("authIntent")!!.data!!
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val redirect = Uri.parse(connection.getHeaderField("Location"))
        val request = launched.getStringExtra("authRequest")!!
        val result = if (redirect.path.orEmpty().endsWith("/logout")) {
            EndSessionResponse.Builder(EndSessionRequest.jsonDeserialize(request)).setState(redirect.getQueryParameter("state")).build().toIntent()
        } else {
            AuthorizationResponse.Builder(AuthorizationRequest.jsonDeserialize(request)).fromUri(redirect).build().toIntent()
        }
        shadow.receiveResult(launched, Activity.RESULT_OK, result.setData(redirect))
        return redirect
    }
}
