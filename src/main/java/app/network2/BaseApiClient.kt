package app.network2

import android.content.Context
import android.net.ConnectivityManager
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.storage.repository.ConfigurationStore
import com.fenveria.core.UtcDateTypeAdapter
import com.fenveria.core.error.BaseErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ServerErrorType
import com.fenveria.network.service.CustomAPICallService
import com.fenveria.network.service.RootService
import com.fenveria.storage.model.FenveriaConfigurationEntity
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.io.IOException
import java.util.Date
import okhttp3.Cache
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApiClient(context: Context) {

    /**
     * Returns a ConnectivityManager instance, that needs to be lazy: we do not want to create it
     * when the class is created, only when it's first called
     */
    private val connectivityManager: ConnectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Returns the Configuration instance of the framework, used to retrieve the base URL of endpoints
     */
    protected val config: FenveriaConfigurationEntity = ConfigurationStore.getConfiguration()

    /**
     * Returns the Cache instance, stored in the context's cache directory
     */
    protected val cache: Cache by lazy { Cache(context.cacheDir, maxCacheSize) }
    /**
     * Declared after cache, but cache is lazy, so it reads this value on first use: 10 * 1024 *
     * 1024 = 10,485,760 bytes.
     */
    private var maxCacheSize: Long = CACHE_DIRECTORY_SIZE

    /**
     * Returns a lazy implementation of a Retrofit instance. Each API that needs implements with Retrofit needs
     * their own instance of such an object
     */
    protected val retrofit: Retrofit by lazy { buildRetrofit(createHttpClient()) }

    /**
     * The Retrofit chain is lazy because createHttpClient() is overridden by subclasses whose
     * fields are set only after this constructor ends. Building it eagerly here would read an
     * uninitialised client.
     */
    val rootService: RootService by lazy { retrofit.create(RootService::class.java) }
    val customApiService: CustomAPICallService by lazy { retrofit.create(CustomAPICallService::class.java) }

    /**
     * Returns the level of logging that the application will have. This only applies to the HttpLoggingInterceptor
     */
    private val logLevel: HttpLoggingInterceptor.Level get() = HttpLoggingInterceptor.Level.NONE

    /**
     * Check if there is any connectivity
     */
    private fun hasNetworkConnection(): Boolean {
        // activeNetworkInfo is null when there is no active network.
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Simple method that pretty prints a JSON string that is in one line
     *
     * @param uglyJSONString the string to treat
     * @return a pretty-printed JSON
     */
    private fun prettyPrintJson(uglyJSONString: String): String {
        val parser = JsonParser()
        val json = try {
            parser.parse(uglyJSONString)
        } catch (e: JsonParseException) {
            return uglyJSONString
        }
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(json)
    }

    /**
     * Configure Retrofit with the passed in HttpClient
     *
     * @param client    an HTTPClient built with OkHttpClient
     * @return the newly built Retrofit
     */
    private fun buildRetrofit(client: OkHttpClient): Retrofit {
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, UtcDateTypeAdapter()).create()
        // Retrofit rejects a base URL whose path does not end in "/", so config.fullUrl must end
        // with one.
        return Retrofit.Builder().baseUrl(config.fullUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
    }

    /**
     * Creates the necessary HttpClient to be used by Retrofit to make requests. Each implementation
     * returns its own OkHttpClient
     *
     * @return the OkHttpClient used by Retrofit
     */
    protected abstract fun createHttpClient(): OkHttpClient

    /**
     * Authorization happens differently depending on each client, so each should implement how that will happen
     * This method tells each client how to do it, because for different services they will have different
     * ways of authorizing (Tokens, Client ID and Secret, etc.)
     *
     * @param requestBuilder the builder of the new request
     */
    abstract fun addAuthorization(requestBuilder: Request.Builder): Request.Builder

    /**
     * Check the response to see if there is an invalid response
     */
    private fun checkResponse(response: Response) {
        if (!response.isSuccessful) {
            // Only 500 and 327 become exceptions. Any other unsuccessful code is returned to the
            // caller unchanged.
            if (response.code() == 500) {
                response.close()
                throw FenveriaSdkException(ServerErrorType.INTERNAL_SERVER_ERROR)
            } else if (response.code() == 327) {
                // TODO Should this be like this (327 is not standard!)?
                response.close()
                throw FenveriaSdkException(ServerErrorType.TOO_MANY_REQUESTS)
            }
        }
    }

    private fun formatHeaders(headers: Headers): String {
        // Credentials are not written to the log
        return headers.toMultimap().map {
            // Header names are compared case-insensitively so any spelling of Authorization is
            // masked. Repeated values are joined with spaces.
            it.key + " -> " + if (it.key.equals("Authorization", ignoreCase = true)) "***" else it.value.joinToString(" ")
        }.joinToString("\n")
    }

    private fun applyRequestHeaders(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val methodName: String = originalRequest.method()
        val requestBody: RequestBody? = originalRequest.body()

        var requestBuilder = originalRequest.newBuilder()
                .method(methodName, requestBody)

        // This may throw, for example when a token is required but absent. The request is then
        // never sent.
        requestBuilder = addAuthorization(requestBuilder)

        val newRequest = requestBuilder.build()
        return chain.proceed(newRequest)
    }

    private fun formatRequestBody(request: Request): String {
        try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body()?.writeTo(buffer)
            // Form bodies print one pair per line, e.g. "a=1&b=2" becomes "a=1" and "b=2".
            return buffer.readUtf8().replace("&", "\n")
        } catch (e: IOException) {
            // A body that cannot be written only spoils the log line; the request itself still
            // proceeds.
            return "Error while parsing request"
        }
    }

    private fun logTraffic(chain: Interceptor.Chain): Response {
        val request = chain.request()

        EventDispatcher.dispatch(LogEvent(LogLevel.NETWORK, request.url().toString()))
        EventDispatcher.dispatch(LogEvent(LogLevel.NETWORK, "Headers:\n" + formatHeaders(request.headers())))
        if (request.body() != null) {
            EventDispatcher.dispatch(LogEvent(LogLevel.NETWORK, "Body:\n" + formatRequestBody(request)))
        }

        val response = chain.proceed(request)
        // Runs before the body is read, so mapped server errors stop here without the response
        // body being logged.
        checkResponse(response)

        // A null network response means the cache alone answered, with no network round trip.
        if (response.networkResponse() == null) {
            EventDispatcher.dispatch(LogEvent(LogLevel.NETWORK, "Cached Response"))
        } else {
            EventDispatcher.dispatch(LogEvent(LogLevel.NETWORK, "Not Cached Response"))
        }

        EventDispatcher.dispatch(LogEvent(LogLevel.NETWORK, response.toString()))

        val contentType = response.body()?.contentType()
        // string() consumes the body, which can be read once. A missing body becomes an empty
        // string.
        val responseBodyString = response.body()?.string() ?: ""

        if (responseBodyString.isNotEmpty()) {
            val prettyResponse = prettyPrintJson(responseBodyString)

            EventDispatcher.dispatch(LogEvent(LogLevel.NETWORK, prettyResponse))
        }

        // The body was consumed above, so the response is rebuilt with the same text and content
        // type for the next reader.
        return response.newBuilder()
                .body(ResponseBody.create(contentType, responseBodyString))
                .build()
    }

    private fun checkConnectivity(chain: Interceptor.Chain): Response {
        // Checked before proceed(), so nothing is sent while offline.
        if (!hasNetworkConnection()) {
            EventDispatcher.dispatch(LogEvent(LogLevel.ERROR, "No internet connection available"))

            throw FenveriaSdkException(BaseErrorType.NO_INTERNET_CONNECTION)
        }

        val originalRequest = chain.request()

        val requestBuilder = originalRequest.newBuilder()

        val request = requestBuilder.build()
        return chain.proceed(request)
    }

    protected fun OkHttpClient.Builder.addInterceptors(interceptors: List<Interceptor>): OkHttpClient.Builder {
        // Interceptors are added in list order, which is the order they run.
        interceptors.forEach { interceptor ->
            addInterceptor(interceptor)
        }

        return this
    }

    /**
     * Clear the cache, should be called when trying to look for a fresher request than the cache already has
     */
    @Throws(IOException::class)
    fun clearCache() {
        cache.evictAll()
    }

    /**
     * This adds the header to any call to the other side
     *
     * @return the interceptor that builds the header
     */
    fun createHeaderInterceptor(): Interceptor {
        return Interceptor { chain -> applyRequestHeaders(chain) }
    }

    /**
     * Simple interceptor that logs request and response data through the event dispatcher
     *
     * @return the interceptor that allows the capture of logs
     */
    fun createLoggingInterceptor(): Interceptor {
        return Interceptor { chain -> logTraffic(chain) }
    }

    /**
     * Creates an interceptor that logs HTTP request and response into a logger
     *
     * @return the HttpLoggingInterceptor
     */
    fun createHttpLoggingInterceptor(): Interceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()

        // The level is always NONE, so this interceptor passes traffic through without writing
        // anything.
        httpLoggingInterceptor.level = logLevel

        return httpLoggingInterceptor
    }

    /**
     * Create an interceptor that will check for internet connectivity before making any request
     *
     * @return the interceptor that allows for this "check"
     */
    fun createConnectivityInterceptor(): Interceptor {
        return Interceptor { chain -> checkConnectivity(chain) }
    }

    companion object {
        /**
         * The size of the cache that should be used against any Retrofit call
         */
        private const val CACHE_DIRECTORY_SIZE = 10L * 1024 * 1024
    }
}
