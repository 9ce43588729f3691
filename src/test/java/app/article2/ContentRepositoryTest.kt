package app.article2

import androidx.test.core.app.ApplicationProvider
import app.auth.AuthFlow
import app.bridge.NativeAction
import app.bridge.NavigationEvents.NativeActionRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.DeviceApiService
import testing.Browser
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor

/** The app's content path on the local backend, through the app's Koin graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ContentRepositoryTest {
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    @Test
    fun aCallRefused401IsMadeOnceMoreWithARenewedIdToken() {
        Browser.install(ApplicationProvider.getApplicationContext())
        val activity = startMainScreen()
        val auth = GlobalContext.get().get<AuthFlow>()
        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_LOGIN))
        Browser.answerAuthRequest(activity)
        waitFor { auth.isReady() }

        // The device API as the app builds it, behind a server that refuses the first call's token.
        val tokens = mutableListOf<String?>()
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            tokens += chain.request().header("X-Bnidtoken")
            if (tokens.size > 1) chain.proceed(chain.request())
            else Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(401).message("expired").body("".toResponseBody()).build()
        }.build()
        val repository = ContentRepository(DeviceApiService.create(GlobalContext.get().get<ExpConfig>().endpoints.deviceApiUrl, client, MoshiJsonParser))
        val call = GlobalScope.async(Dispatchers.IO) { repository.fetchPaywallWithRetry(LocalBackend.baseUrl + "/nyheter/a/a2/inside-the-new-budget", "") }
        waitFor { call.isCompleted }

        assertTrue(call.getCompleted().isSuccessful)
        assertEquals(2, tokens.size)
        assertNotNull(tokens[0])
        assertNotEquals(tokens[0], tokens[1])
    }

    @Test
    fun fetchesTheStartSectionAndAnArticle() = runBlocking {
        val repository = GlobalContext.get().get<ContentRepository>()
        val startPage = GlobalContext.get().get<ExpConfig>().endpoints.startPageUrl

        val section = repository.fetchSection(startPage).body()!!
        assertTrue(section.column.widgets.isNotEmpty())

        val article = repository.fetchArticle("${startPage}nyheter/a/a1/city-opens-new-library").body()!!
        assertEquals("City opens its new library by the harbour", article.headline)
        assertTrue(article.items.isNotEmpty())
    }
}
