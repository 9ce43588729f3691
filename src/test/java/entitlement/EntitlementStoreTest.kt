/*
 * Checks EntitlementStore.refreshEntitlements against a device API whose answer the test swaps at
 * each step. A thrown IOException reaches the caller, and the next refresh still runs and reports
 * the "anonymous" account source. A 500 answer then leaves the account source empty. The store is
 * built from Koin's ExpConfig and singletons, and only the HTTP client is the test's own.
 */
package entitlement

import app.article2.ContentRepository
import app.auth.service.AuthService
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.DeviceApiService
import testing.HostApplication
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class EntitlementStoreTest {
    @Test
    fun aFailedRefreshDoesNotBlockTheNextAndAnErrorAnswerClearsTheEntitlements() {
        // The auth service is one per process: a sign-in an earlier test of this JVM left there is not this test's.
        AuthService.create().clearSession()
        val koin = GlobalContext.get()
        // While null, each request goes on through the real chain to the configured device API
        // URL; once set, its result replaces the response and nothing is sent.
        var answer: ((Interceptor.Chain) -> Response)? = null
        val client = OkHttpClient.Builder().addInterceptor { answer?.invoke(it) ?: it.proceed(it.request()) }.build()
        val api = DeviceApiService.create(koin.get<ExpConfig>().endpoints.deviceApiUrl, client, MoshiJsonParser)
        // As PreferencesBackedFactory builds it, on a device API whose answers the test picks.
        val store = EntitlementStore(ContentRepository(api), koin.get(), koin.get())

        answer = { throw IOException("offline") }
        // The failing refresh must throw, and the refresh on the next line must still run and
        // reach the backend, so a failure leaves nothing behind that blocks it.
        assertThrows(IOException::class.java) { runBlocking { store.refreshEntitlements() } }
        answer = null
        runBlocking { store.refreshEntitlements() }
        assertEquals("anonymous", store.getAccountSource())

        // A 500 with an empty body.
        answer = { Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(500).message("error").body("".toResponseBody()).build() }
        runBlocking { store.refreshEntitlements() }
        assertEquals("", store.getAccountSource())
    }
}
