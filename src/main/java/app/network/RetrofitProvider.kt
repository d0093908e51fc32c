/*
 * Builds and caches Retrofit instances, one per distinct AdapterOptions value. Each one runs on an
 * OkHttp client copied from a single base client that is created on first use. configure supplies
 * the HTTP cache and extra interceptors and registers the reset and cleared callbacks, so it must
 * run before the first getRetrofit for those to apply. setOkHttpComponents and the reset callback
 * both empty the Retrofit cache, while the cleared callback only cancels in-flight calls.
 */
package app.network

import app.di.RetrofitServiceProvider
import app.network.interceptor.ApiInterceptorProvider
import app.network3.CacheControlInterceptor
import app.network3.LegacyCallAdapterFactory
import app.network3.ApiClient
import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory
import com.ralnoto.tracker.legacy.auth.AuthTokenManager
import com.ralnoto.tracker.legacy.utils.Logger2
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitProvider {

  /** The provider itself, for callers that reach it as RetrofitProvider.instance. */
  val instance: RetrofitProvider
    get() = this

  private var cache: Cache? = null
  private var debugModeInterceptors: List<Interceptor> = emptyList()
  private var disablePostRequestInterceptors: List<Interceptor> = emptyList()

  /**
   * Returns true whenever an access token is held, which turns strict mode off in getRetrofit.
   */
  private object DebugModeCheck : () -> Boolean {
    override fun invoke(): Boolean {
      return AuthTokenManager.instance.accessToken != null
    }
  }

  private var debugCheck: () -> Boolean = DebugModeCheck
  /**
   * Lookups use data-class equality, so options that differ only in, say, readTimeoutMs get their
   * own Retrofit and client.
   */
  private val retrofitCache = HashMap<AdapterOptions, Retrofit>()
  private var okHttpClient: OkHttpClient? = null
  private var okHttpComponents: AuthNetworkFactory = ApiInterceptorProvider()

  /**
   * Failures are logged rather than thrown, so a cleared callback cannot fail its caller.
   */
  private fun cancelPendingRequests() {
    runCatching {
      okHttpClient?.dispatcher()?.cancelAll()
    }.onFailure {
      Logger2.logException(it)
    }
  }

  private fun buildHeaders(synchronous: Boolean?, interactive: Boolean?, contentType: String?): MutableMap<String, String> {
    val headers = mutableMapOf<String, String>()
    synchronous?.let {
      headers.put("X-fenveria-Synchronous", it.toString())
    }

    // Only an explicit false yields non-interactive; null and true both send interactive.
    if (interactive != null && !interactive) {
      headers.put("X-fenveria-Request", "non-interactive")
    } else {
      headers.put("X-fenveria-Request", "interactive")
    }

    contentType?.let {
      headers.put("Content-Type", it)
    }

    return headers
  }

  private fun newClientBuilder(): OkHttpClient.Builder {
    // The base client is built once, with the interceptors known at that moment, and every later
    // client copies it through newBuilder. Interceptors configured after the first build therefore
    // never reach it.
    return (okHttpClient ?: OkHttpClient.Builder().also { builder ->
      disablePostRequestInterceptors.forEach { builder.addInterceptor(it) }
    }.build().also {
      okHttpClient = it
    }).newBuilder()
  }

  private fun clearCaches() {
    // Cleared outside this lock: getService holds the service cache lock while it calls getRetrofit.
    synchronized(this) { retrofitCache.clear() }
    RetrofitServiceProvider.clearCache()
  }

  private fun resetClient() {
    cancelPendingRequests()
  }

  @Synchronized
  fun getRetrofit(options: AdapterOptions): Retrofit {
    var retrofit = retrofitCache[options]

    if (retrofit == null) {
      val headers = buildHeaders(options.synchronous, options.interactive, options.contentType)
      val builder = newClientBuilder().connectTimeout(options.connectTimeoutMs, TimeUnit.MILLISECONDS)
          .readTimeout(options.readTimeoutMs, TimeUnit.MILLISECONDS)
          .writeTimeout(options.writeTimeoutMs, TimeUnit.MILLISECONDS)
          .addInterceptor(okHttpComponents.createSigningInterceptor())
          .addInterceptor(okHttpComponents.createRetryInterceptor())
          .addInterceptor(okHttpComponents.createInterceptor(headers))
          .authenticator(okHttpComponents.createAuthenticator())
      // OkHttp runs application interceptors in the order they were added: the base client's
      // first, then signing, retry and headers, then these.
      debugModeInterceptors.forEach { builder.addInterceptor(it) }

      cache?.let {
        builder.cache(it)
        // A value of -1 keeps the cache but skips the CacheControlInterceptor; the default of 1
        // passes "1".
        if (options.cacheMaxAgeSeconds != -1L) {
          builder.addNetworkInterceptor(CacheControlInterceptor(options.cacheMaxAgeSeconds.toString()))
        }
      }

      // When a token is present, debugCheck returns true and strictMode becomes false.
      val strictMode = !debugCheck()

      retrofit = Retrofit.Builder()
          .baseUrl(ApiClient.apiBaseUrl())
          .addConverterFactory(GsonConverterFactory.create())
          .client(builder.build())
          .addCallAdapterFactory(LegacyCallAdapterFactory.create(strictMode))
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .build()

      retrofitCache[options] = retrofit
    }

    return retrofit
  }

  fun configure(legacyCompat: ApiClient.ServiceComponent) {
    legacyCompat.setOnReset { clearCaches() }
    legacyCompat.setOnCleared { resetClient() }

    cache = legacyCompat.getCache()
    debugModeInterceptors = legacyCompat.interceptorList.filterIsInstance<Interceptor>()
    disablePostRequestInterceptors = legacyCompat.createInterceptors().filterIsInstance<Interceptor>()
  }

  fun setOkHttpComponents(okHttpComponents: AuthNetworkFactory) {
    synchronized(this) {
      this.okHttpComponents = okHttpComponents
      // Emptied under the lock so the next getRetrofit builds with the new factory.
      retrofitCache.clear()
    }
    RetrofitServiceProvider.clearCache()
  }

}
