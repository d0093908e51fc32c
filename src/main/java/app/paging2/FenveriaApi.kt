/*
 * Single facade over services resolved from the current dependency source as the object
 * initialises. Login, token and refresh calls go to the session manager. Extras uploads go to a
 * user repository. Status, interceptors, the authenticator and change listeners go to the session
 * repository. Header interceptors come from the interceptor factory. Because every service is
 * fetched in a property initialiser, the dependency source must already exist before any member is
 * first touched.
 */
package app.paging2

import app.data.UserRepository
import app.data.SessionInterceptorFactory
import app.data.SessionRepository
import app.data.SessionManager
import app.mapper.SessionMapper
import app.storage.repository.SessionStore
import com.fenveria.model.ExtraData
import com.fenveria.model.FenveriaSession
import okhttp3.Authenticator
import okhttp3.Interceptor
import provider.singleton.SourceAccessor

object FenveriaApi {

    /** The API itself, for callers that reach it as FenveriaApi.instance (or by its other names). */
    val instance: FenveriaApi
        get() = this

    /**
     * Resolved once when the object initialises, and reused by every later login, refresh and
     * listener call.
     */
    private val authApi = SourceAccessor.currentSource().koin.get<SessionManager>()

    /**
     * Listener kept in the session manager's listener list
     */
    interface SessionListener {
        fun onSuccess(callback: () -> Unit)
    }

    fun fetchUser() = authApi.fetchUser()

    fun login(email: String, password: String, rememberMe: Boolean) =
        authApi.login(email, password, rememberMe)

    fun loginWithAuthCode(authCode: String, webAuthCallBackUri: String) =
        authApi.loginWithAuthCode(authCode, webAuthCallBackUri)

    fun loginWithToken(
        accessToken: String, refreshToken: String?, expireTime: Long, rememberMe: Boolean = true
    ) = authApi.createSession(accessToken, refreshToken, expireTime, rememberMe)

    // Resolved together with the other services even though no call here uses it
    private val profileApi = SourceAccessor.currentSource().koin.get<UserRepository>()

    private val extrasApi = SourceAccessor.currentSource().koin.get<UserRepository>()

    fun uploadExtras(extras: List<ExtraData>) = extrasApi.fetchUser(extras)

    private val networkApi = SourceAccessor.currentSource().koin.get<SessionRepository>()

    fun fetchStatus() = networkApi.getSessions()

    val networkInterceptor: Interceptor
        get() = networkApi.getNetworkInterceptor()

    val retryInterceptor: Interceptor
        get() = networkApi.getInterceptor()

    val authenticator: Authenticator
        get() = networkApi.getAuthenticator()

    fun subscribe(listener: (Any?) -> Unit) {
        networkApi.addListener(listener)
    }

    /**
     * Re-read from SessionStore and re-mapped on every get, so it reflects the stored session at
     * that moment.
     */
    val session: FenveriaSession
        get() = SessionMapper.toSession(SessionStore.getSession())

    private val headerApi = SourceAccessor.currentSource().koin.get<SessionInterceptorFactory>()

    fun getHeaderInterceptor(extraHeaders: Map<String, String>): Interceptor {
        return headerApi.createInterceptor(extraHeaders)
    }

    /**
     * Listeners live in the session manager's logoutListeners list until removed with the same
     * instance.
     */
    fun addListener(listener: SessionListener) {
        authApi.logoutListeners.add(listener)
    }

    fun removeListener(listener: SessionListener) {
        authApi.logoutListeners.remove(listener)
    }

    fun refresh(remember: Boolean, onSuccess: () -> Unit) {
        authApi.refresh(remember, onSuccess)
    }

}
