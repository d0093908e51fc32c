package app.network2

import android.content.Context
import android.util.Base64
import com.fenveria.network.service.AuthService
import com.facebook.stetho.okhttp3.StethoInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request

open class BasicAuthApiClient(context: Context)
    : BaseApiClient(context) {

    /**
     * Returns a lazy instance of the Authentication/Authorization service, created from the retrofit instance
     * with the AuthService class
     */
    val authService: AuthService by lazy { retrofit.create(AuthService::class.java) }

    /**
     * This is the HTTPClient for the Basic Auth layer. All requests in this layer each have Client ID and Secret data
     * in their header, in a "Basic 'base64 encoded ClientID:Secret'" format.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(createHeaderInterceptor())
            .addInterceptor(createHttpLoggingInterceptor())
            .addNetworkInterceptor(StethoInterceptor())
            .addInterceptor(createLoggingInterceptor())
            .addInterceptor(createConnectivityInterceptor())
            .cache(cache)
            .build()

    /**
     * Application interceptors run in the order added: the header is set first, so logTraffic sees
     * Authorization and masks it. Requests are logged before the connectivity check, and Stetho
     * sees only real network calls.
     */
    override fun createHttpClient(): OkHttpClient = httpClient

    override fun addAuthorization(requestBuilder: Request.Builder): Request.Builder {
        val basic = config.clientId + ":" + config.clientSecret
        // NO_WRAP keeps the encoding on one line, which a header value requires; "id:secret"
        // becomes "Basic aWQ6c2VjcmV0".
        return requestBuilder.addHeader("Authorization", "Basic " + String(Base64.encode(basic.toByteArray(), Base64.NO_WRAP)))
    }

}
