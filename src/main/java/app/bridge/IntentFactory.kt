/*
 * Builds the Intents the app starts for mail addresses, feedback mail, notification settings,
 * store pages, outside links and sharing. Each method only returns an Intent and keeps no state,
 * leaving the launch to the caller. Link handling asks the PackageManager for handlers so the
 * app's own activities can be left out of the offered choices.
 */
package app.bridge

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import se.brinevo.launcher.R

object IntentFactory {


    /**
     * The literal "feedback-mail" is a reserved address that yields the prefilled feedback mail;
     * any other string is parsed as a URI for ACTION_SENDTO.
     */
    fun createAddressIntent(address: String): Intent {
        if (address == "feedback-mail") {
            return createFeedbackIntent()
        }
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(address)
        return intent
    }

    private fun createFeedbackIntent(): Intent {
        // Three leading blank lines leave room above the device details for the user's own text.
        val buf = StringBuilder("\n\n\n")
        buf.append("--------------------------------")
        buf.append("\n")
        buf.append("Android version: ")
        buf.append(Build.VERSION.RELEASE)
        buf.append("\n")
        buf.append("Application: ")
        buf.append("newsapp")
        buf.append("\n")
        buf.append("App version: ")
        buf.append("9.6.19")
        // Encodes the details block as built so far, so the Base64 line covers the lines above it
        // but not itself.
        val encodedString = Base64.encodeToString(buf.toString().toByteArray(), Base64.DEFAULT)
        buf.append("\n")
        buf.append("Encoded: ")
        buf.append(encodedString)
        val recipient = arrayOf("feedback@mail.example")

        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:") // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback om Appen")
        intent.putExtra(Intent.EXTRA_EMAIL, recipient)
        intent.putExtra(Intent.EXTRA_TEXT, buf.toString())

        return intent
    }
    
    fun createNotificationSettingsIntent(context: Context): Intent {

        // Android 8.0 and later open the app's notification page directly; older versions fall
        // back to the app details screen.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, "se.brinevo.launcher")
            intent
        } else {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", context.packageName, null)
            intent
        }
    }

    fun createMarketIntent(packageName: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
    }

    fun createOpenLinkIntent(context: Context, url: String, packageName: String = context.packageName): Intent {
        // Throws URISyntaxException for a malformed url. Each outside handler gets a copy of this
        // intent.
        val intent = Intent.parseUri(url, 0)

        // package for our app
        if (url.indexOf("se.brinevo.launcher") == 0) {
            // A url starting with that package name opens the app itself; the !! throws if the
            // package has no launch intent.
            return context.packageManager.getLaunchIntentForPackage("se.brinevo.launcher")!!
        }

        // Leave out activities from our own package.

        val pm = context.packageManager;
        val queryIntentActivities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        val intents = ArrayList<Intent>()
        val infos = ArrayList<ResolveInfo>()
        for (res in queryIntentActivities) {
            val packageNameCurr = res.activityInfo.packageName
            // Prefix match, so packages whose names merely begin with packageName are left out as
            // well.
            if (!packageNameCurr.startsWith(packageName)) {
                infos.add(res)
            }

        }

        // With no outside handler, a plain ACTION_VIEW for the url lets the system resolve it.
        if (infos.isEmpty()) {
            val fallbackIntent = Intent(Intent.ACTION_VIEW);
            fallbackIntent.data = Uri.parse(url);
            return fallbackIntent
        }

        for (res in infos) {
            // Each handler gets its own copy of the parsed intent pinned to its package.
            val intentClone = Intent(intent)
            val packageNameCurr = res.activityInfo.packageName
            intentClone.setPackage(packageNameCurr)
            intents.add(intentClone)
        }

        val initialIntent: Intent
        // One handler is targeted directly. With several, the first becomes the chooser target and
        // the rest are offered as extra choices, e.g. three handlers give a chooser over one
        // intent plus two initial intents.
        if (infos.size == 1) {
            initialIntent = intents.first()
        } else {
            val intentChooser = Intent.createChooser(intents.removeAt(0), context.getString(R.string.open_link_with))
            intentChooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val initialIntents = intents.toTypedArray()
            intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
            initialIntent = intentChooser
        }

        return initialIntent
    }

    /**
     * Sends the title as subject and the url as plain text, wrapped in a system chooser titled
     * dialogTitle.
     */
    fun createShareIntent(dialogTitle: String, request : NavigationEvents.ShareRequest): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, request.title)
        shareIntent.putExtra(Intent.EXTRA_TEXT, request.url)
        shareIntent.type = "text/plain"

        return Intent.createChooser(shareIntent, dialogTitle)
    }
}
