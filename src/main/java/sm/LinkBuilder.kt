/*
 * Builds section prefixes and app-scheme links from the context's package name, switching to sport
 * variants whenever that name contains "sport".
 */
package sm

import android.content.Context

class LinkBuilder {
    fun getSectionPrefix(context: Context): String {
        return if (context.packageName.contains("sport")) "topnews/" + "sport" else "topnews/"
    }

    fun buildDeepLink(context: Context, deepLinkPath: String?): String? {
        val link = deepLinkPath?.let { if (it.contains("://")) it.split("://")[1] else it }
        return link?.let { "${context.packageName}://$it" }
    }

    fun buildWebUrl(context: Context): String {
        return if (context.packageName.contains("sport")) "${context.packageName}://www.newsapp.example/sport/"
        else "${context.packageName}://www.newsapp.example/"
    }
}
