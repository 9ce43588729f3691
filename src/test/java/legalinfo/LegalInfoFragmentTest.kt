/*
 * Opens legal info through the router with a LEGAL_INFO app-action link. It checks that the list
 * shows the four link rows from the local backend, in order, and that tapping the first opens a
 * ContentFragment on that row's page URL.
 */
package legalinfo

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bridge.NavigationEvents
import app.web.ContentFragment
import legalinfo2.LegalInfoViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.launcher.R
import testing.HostApplication
import testing.LocalBackend
import testing.shown
import testing.startMainScreen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class LegalInfoFragmentTest {

    @Test
    fun legalInfoListsTheBackendsRowsAndATappedRowOpensItsPage() {
        val activity = startMainScreen()
        activity.router.handleRequest(NavigationEvents.ArticleLink(AppActionLink(Identifier.LEGAL_INFO)))
        val list = activity.shown<LegalInfoFragment>().requireView().findViewById<RecyclerView>(R.id.legal_list)
        waitFor { list.childCount > 0 }

        // Only attached children are read, so just the laid-out rows count. filterIsInstance keeps
        // the link rows and drops holders of other types.
        val links = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<LegalInfoViewHolder.LinkViewHolder>()
        assertEquals(listOf("Terms of use", "Privacy policy", "Cookie settings", "Customer support"),
            links.map { (it.itemView as TextView).text.toString() })

        // The first link is "Terms of use", which must open base URL + "/legal/terms".
        links.first().itemView.performClick()
        assertEquals(LocalBackend.baseUrl + "/legal/terms", activity.shown<ContentFragment>().url)
    }
}
