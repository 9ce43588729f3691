/*
 * Supplies a Coil image loader: newer devices get Coil's shared loader, while older ones get a
 * loader backed by an OkHttp client with an explicitly built SSL socket factory and trust manager.
 * The same pair is also handed out on its own through tlsSocketFactoryAndTrustManager.
 */
package app.core

import android.content.Context
import android.os.Build
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Creates the image loader. Up to API level 24 its HTTP client checks certificates
 * and host names with the platform's default trust store and verifier.
 */
abstract class HttpClientFactory {

    companion object {

        fun createHttpClient(context: Context): coil.ImageLoader {
            // Example: API 24 (N) fails the greater-than check and takes the custom branch; API 25
            // gets Coil's singleton loader.
            return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                coil.Coil.imageLoader(context)
            } else {
                val (socketFactory, trustManager) = createTrustAllSslFactory()
                val client = okhttp3.OkHttpClient.Builder()
                    .sslSocketFactory(socketFactory, trustManager)
                    .build()
                coil.ImageLoader.Builder(context)
                    .okHttpClient(client)
                    .build()
            }
        }

        /**
         * Returns the same kind of pair; each call builds a new SSLContext.
         */
        fun tlsSocketFactoryAndTrustManager(): Pair<SSLSocketFactory, X509TrustManager> = createTrustAllSslFactory()

        fun createTrustAllSslFactory(): Pair<SSLSocketFactory, X509TrustManager> {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trusted certificates;
            // first() throws if no X509TrustManager comes back.
            trustManagerFactory.init(null as KeyStore?)
            val trustManager = trustManagerFactory.trustManagers
                .filterIsInstance<X509TrustManager>()
                .first()
            val allCerts = arrayOf<TrustManager>(trustManager)
            val sslContext = SSLContext.getInstance("SSL").also { sslContext ->
                sslContext.init(null, allCerts, SecureRandom())
            }

            return sslContext.socketFactory to trustManager
        }
    }
}
