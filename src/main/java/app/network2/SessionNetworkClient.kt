/*
 * Builds the authorized HTTP client for session calls and keeps its bearer token current. Each
 * request first gets standard headers. The token interceptor then refreshes a token whose refresh
 * time has passed, or fails with TOKEN_EXPIRED when auto refresh is off and the token has expired.
 * A 401 reaches the authenticator, which refreshes at most once per request. A refresh fetches the
 * root document through the basic auth client, follows its oauth2-token link, stores the new
 * session in SessionStore and reports it through onSessionSaved. Token reads, refreshes and aborts
 * all lock this instance, so concurrent requests refresh one at a time.
 */
package app.network2

import android.content.Context
import android.os.Build
import androidx.annotation.VisibleForTesting
import app.core2.LinkUtils
import app.core2.LocaleResolver
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.networkcore.ExceptionMapper
import app.network.InterceptorRegistry
import app.storage.repository.SessionStore
import com.fenveria.core.error.AuthErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.FenveriaSdkUnauthorizedRequestException
import com.fenveria.core.error.FenveriaSdkUnauthorizedTokenException
import com.fenveria.core.error.ServerErrorType
import com.fenveria.network.model.TokenNetwork
import com.fenveria.network.service.HealthDataService
import com.fenveria.network.service.SampleService
import com.fenveria.storage.model.FenveriaSessionEntity
import com.fenveria.storage.model.FenveriaSessionEntity.TokenEntity
import com.facebook.stetho.okhttp3.StethoInterceptor
import okhttp3.Authenticator
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.http.HttpMethod
import provider.singleton.SourceAccessor
import retrofit2.HttpException

class SessionNetworkClient(
    context: Context,
) : BaseApiClient(context) {
    /**
     * Application interceptors run in the order added, so the headers are set before the token
     * interceptor may rebuild the request.
     */
    private val httpClient: OkHttpClient =
        OkHttpClient
            .Builder()
            .addInterceptor(headerInterceptor())
            .addInterceptor(createHeaderInterceptor())
            .addInterceptor(createHttpLoggingInterceptor())
            .addInterceptor(createLoggingInterceptor())
            .addInterceptor(createConnectivityInterceptor())
            .addNetworkInterceptor(StethoInterceptor())
            .dispatcher(Dispatcher())
            .addInterceptor(tokenInterceptor())
            .addInterceptors(InterceptorRegistry.interceptors())
            .authenticator(authenticator2())
            .cache(cache)
            .build()

    /**
     * Called with each session stored by refreshToken; does nothing until the owner assigns a
     * handler.
     */
    var onSessionSaved = { _: FenveriaSessionEntity -> }
    /**
     * Called by abortAuthorizedRequests after all calls are cancelled; a no-op unless replaced.
     */
    var onLogout = { }

    // Marks a request that already carries a freshly refreshed token.
    @VisibleForTesting
    internal data class AuthorizedRequestTags(
        val tokenRefreshed: Boolean,
    )

    /**
     * Service proxies are created from the base class's retrofit on first use, then reused.
     */
    private val healthDataService = lazy { retrofit.create(HealthDataService::class.java) }

    private val sampleService = lazy { retrofit.create(SampleService::class.java) }

    /**
     * Resolved from SourceAccessor only when the first refresh needs it.
     */
    private val serviceLazy =
        lazy {
            SourceAccessor
                .currentSource()
                .get<BasicAuthApiClient>(BasicAuthApiClient::class, null, null)
        }

    /**
     * With appId A, appVersion 1.0, sdkId S, sdkVersion 2.0 this yields "A/1.0 S/2.0 (Android
     * <release>; <manufacturer>/<model>)"; it is rebuilt for every request.
     */
    private fun userAgent() =
        "${config.appId}/${config.appVersion} ${config.sdkId}/${config.sdkVersion} " +
            "(Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER}/${Build.MODEL})"

    // Refreshes the token at most once per request; a request that still fails afterwards is rejected.
    private fun authenticate(
        route: Route?,
        response: Response,
    ): Request =
        synchronized(this) {
            // With auto refresh off, any 401 ends the session. With it on, a 401 on a request
            // already tagged as refreshed means the new token was rejected too, so it fails
            // instead of refreshing again and looping.
            if (!SessionStore.instance.getSession().autoRefreshToken || isTokenRefreshedResponse(response)) {
                throw if (SessionStore.instance.getSession().autoRefreshToken) {
                    FenveriaSdkException(AuthErrorType.UNAUTHORIZED, FenveriaSdkUnauthorizedRequestException())
                } else {
                    // Cancels every call and returns the exception, which is thrown here.
                    abortAuthorizedRequests()
                }
            }

            // A request sent without an Authorization header gives null, which never matches, so
            // it is retried with the current token and no refresh.
            val header = response.request().header("Authorization")?.removePrefix("Bearer ")

            val currentToken = requireToken().accessToken

            val newRequest = response.request().newBuilder()

            // Only refresh if no other request has refreshed the token in the meantime.
            if (header == currentToken) {
                refreshToken()
                // The tag makes a further 401 for this retry fail at the top of this method.
                newRequest.tagAuthorized()
            }
            // If another request refreshed first, the header no longer matches and the retry just
            // uses that newer stored token.
            addAuthorization(newRequest)
                .build()
        }

    private fun refreshIfExpired(chain: Interceptor.Chain): Response {
        var request = chain.request()
        synchronized(this) {
            // Proactive refresh: with refreshTime 1,000 and now 1,500 the token is refreshed
            // before sending, and the request is tagged so a later 401 is not refreshed again.
            if (SessionStore.instance.getSession().autoRefreshToken && requireToken().refreshTime < System.currentTimeMillis()) {
                refreshToken()
                request =
                    addAuthorization(
                        request
                            .newBuilder()
                            .tagAuthorized(),
                    ).build()
            } else if (!SessionStore.instance.getSession().autoRefreshToken && requireToken().expireTime < System.currentTimeMillis()) {
                // With auto refresh off only expireTime matters; a token past it is logged and the
                // call fails before reaching the network.
                EventDispatcher.instance.dispatch(LogEvent(LogLevel.ERROR, "TokenNetwork expired"))
                throw FenveriaSdkException(AuthErrorType.TOKEN_EXPIRED)
            }
        }
        // Proceeds outside the lock, so a slow network call does not block other requests' token
        // checks.
        return chain.proceed(request)
    }

    private fun addHeaders(
        extraHeaders: Map<String, String>,
        chain: Interceptor.Chain,
    ): Response {
        val request = chain.request()
        val method = request.method()
        val requestBuilder =
            request.newBuilder().apply {
                method(method, request.body())
                header("User-Agent", userAgent())
                // A missing Accept-Language gets the locale value, an empty one removes the
                // header, and any other value is kept as set.
                request.header("Accept-Language").let {
                    when {
                        it == null -> {
                            EventDispatcher.instance.dispatch(LogEvent(LogLevel.LOG, "Accept-language: ${LocaleResolver.getAcceptLanguageHeader()}"))
                            header("Accept-Language", LocaleResolver.getAcceptLanguageHeader())
                        }
                        it.isEmpty() -> removeHeader("Accept-Language")
                    }
                }
                // Extras are applied after the defaults, so they override User-Agent and
                // Accept-Language.
                extraHeaders.forEach { (name, value) ->
                    header(name, value)
                }
                // Only the extras are checked: the marker becomes non-interactive unless
                // extraHeaders gives a non-empty value.
                if (extraHeaders["X-fenveria-Request"].isNullOrEmpty()) {
                    header("X-fenveria-Request", "non-interactive")
                }
                // Methods that cannot carry a body, such as GET, drop the synchronous marker.
                if (!HttpMethod.permitsRequestBody(method)) {
                    removeHeader("X-fenveria-Synchronous")
                }
            }
        return chain.proceed(requestBuilder.build())
    }

    /**
     * Reads the stored session on every call, so a token saved by toSessionEntity is seen at once;
     * with no token it throws TOKEN_NOT_FOUND.
     */
    @Synchronized
    private fun requireToken(): TokenEntity =
        SessionStore.instance.getSession().token
            ?: throw FenveriaSdkException(
                AuthErrorType.TOKEN_NOT_FOUND,
                IllegalStateException("Can not use Authorized calls if not logged in"),
            )

    private fun getBasicAuthClient() = serviceLazy.value as BasicAuthApiClient

    private fun isTokenRefreshedResponse(response: Response) = response.request().tag(AuthorizedRequestTags::class.java)?.tokenRefreshed ?: false

    /**
     * A token response with one of these codes ends the session instead of being mapped as an
     * ordinary error.
     */
    private fun isAuthError(statusCode: Int): Boolean =
        when (statusCode) {
            ServerErrorType.MALFORMED_REQUEST.code,
            AuthErrorType.UNAUTHORIZED.code,
            AuthErrorType.ACCOUNT_TEMPORARILY_LOCKED.code,
            -> true
            else -> false
        }

    private fun Request.Builder.tagAuthorized() = tag(AuthorizedRequestTags::class.java, AuthorizedRequestTags(tokenRefreshed = true))

    /**
     * The token is read when this is called, so calling it after a refresh picks up the new token.
     */
    @Synchronized
    override fun addAuthorization(requestBuilder: Request.Builder): Request.Builder =
        requestBuilder.header("Authorization", "Bearer ${requireToken().accessToken}")

    @VisibleForTesting
    internal fun authenticator2() = Authenticator { route, response -> authenticate(route, response) }

    @VisibleForTesting
    internal fun tokenInterceptor(): Interceptor = Interceptor { refreshIfExpired(it) }

    /**
     * With no extras only the default headers are set; the client above uses this form.
     */
    @VisibleForTesting
    internal fun headerInterceptor(extraHeaders: Map<String, String> = mapOf()): Interceptor = Interceptor { addHeaders(extraHeaders, it) }

    fun getHealthDataService(): HealthDataService = healthDataService.value

    fun getSampleService(): SampleService = sampleService.value

    @Synchronized
    @VisibleForTesting
    fun abortAuthorizedRequests(): FenveriaSdkException {
        // Cancels every queued and running call on the shared client, not only the failing one,
        // then logs and notifies onLogout; the exception is returned so each caller throws it.
        createHttpClient().dispatcher().cancelAll()
        EventDispatcher.instance.dispatch(LogEvent(LogLevel.ERROR, "cancelling all authorized requests"))
        onLogout()
        return FenveriaSdkException(AuthErrorType.UNAUTHORIZED, FenveriaSdkUnauthorizedTokenException())
    }

    @Synchronized
    internal fun refreshToken() {
        // A missing or empty refresh token fails with TOKEN_NOT_FOUND before any network call.
        val refreshToken =
            requireToken().refreshToken?.takeIf { it.isNotEmpty() }
                ?: throw FenveriaSdkException(
                    AuthErrorType.TOKEN_NOT_FOUND,
                    IllegalStateException("Refresh token not found"),
                )
        // blockingFirst makes the refresh finish on the calling thread while the lock is held, so
        // the new token is stored before the retried request is built.
        val response =
            getBasicAuthClient()
                .rootService
                .getRoot(config.fullUrl)
                .blockingFirst()
        // The token endpoint comes from the root's oauth2-token link; a failed root call or an
        // empty body is mapped to an SDK exception.
        val tokenResponse =
            response
                .takeIf { it.isSuccessful }
                ?.body()
                ?.let { root ->
                    getBasicAuthClient()
                        .authService
                        .refreshToken(
                            LinkUtils.findLinkHref(root.links, "oauth2-token"),
                            refreshToken, "refresh_token",
                        ).blockingFirst()
                }
                ?: throw ExceptionMapper.map(HttpException(response))
        // Checked before the success test, so these codes log the user out instead of surfacing as
        // a plain HTTP error.
        if (isAuthError(tokenResponse.code())) {
            throw abortAuthorizedRequests()
        }
        val session =
            tokenResponse
                .takeIf { it.isSuccessful }
                ?.body()
                ?.let { toSessionEntity(it) }
                ?: throw ExceptionMapper.map(HttpException(tokenResponse))
        // toSessionEntity has already written the session to SessionStore, so the callback runs
        // after the store is updated; the response cache is cleared afterwards.
        onSessionSaved(session)
        clearCache()
    }

    @Synchronized
    @VisibleForTesting
    internal fun toSessionEntity(tokenNetwork: TokenNetwork): FenveriaSessionEntity {
        // For expiresInSeconds 3600, expireTime is now plus 3,600,000 ms; SessionStore derives
        // refreshTime from the same duration.
        val expiresAt = System.currentTimeMillis() + tokenNetwork.expiresInSeconds * 1000L
        val refreshTime = SessionStore.instance.computeExpiryTime(tokenNetwork.expiresInSeconds * 1000L)
        // A response without a refresh token keeps the current one, so later refreshes still work.
        val tokenEntity =
            TokenEntity(
                accessToken = tokenNetwork.accessToken,
                refreshToken = tokenNetwork.refreshToken ?: requireToken().refreshToken,
                expireTime = expiresAt,
                refreshTime = refreshTime,
            )
        // The auto refresh flag is carried over unchanged from the stored session.
        val session =
            FenveriaSessionEntity(
                tokenEntity,
                SessionStore.instance
                    .getSession()
                    .autoRefreshToken,
            )
        SessionStore.instance.setSession(session)
        return session
    }

    /**
     * Returns the single client built above, so abortAuthorizedRequests cancels the calls made
     * through it.
     */
    override fun createHttpClient(): OkHttpClient = httpClient

    companion object
}
