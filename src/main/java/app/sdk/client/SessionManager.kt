/*
 * Exposes the session client's interceptors and authenticator, loads the session after a token
 * refresh, and forwards session-saved events to one listener that can be replaced.
 */
package app.sdk.client

import app.storage.repository.SessionStore
import io.reactivex.Observable
import com.fenveria.storage.model.FenveriaSessionEntity
import okhttp3.Authenticator
import okhttp3.Interceptor

class SessionManager : ApiServices() {
    private val sessionForwarder = SessionForwarder()
    /**
     * Replaced by setListener. The forwarder reads this field at each event, so a new listener
     * takes effect at once.
     */
    private var listener: (FenveriaSessionEntity) -> Unit = NoOpSessionListener

    fun createInterceptor(): Interceptor = apiService.createHeaderInterceptor()

    fun createAuthenticator(): Authenticator = apiService.authenticator2()

    fun createNetworkInterceptor(): Interceptor = apiService.tokenInterceptor()

    /**
     * The refresh and the read run on subscription, not when this is called.
     */
    fun loadSessionAsync(): Observable<FenveriaSessionEntity> =
        Observable.fromCallable { loadSession() }

    private fun loadSession(): FenveriaSessionEntity {
        // Refreshing first makes the store read happen after the refresh.
        apiService.refreshToken()
        return SessionStore.getSession()
    }

    fun setListener(listener: (FenveriaSessionEntity) -> Unit) {
        // The client gets the forwarder, not the listener itself.
        apiService.onSessionSaved = sessionForwarder
        this.listener = listener
    }

    private inner class SessionForwarder : (FenveriaSessionEntity) -> Unit {
        override fun invoke(session: FenveriaSessionEntity) {
            listener?.invoke(session)
        }
    }

    private object NoOpSessionListener : (FenveriaSessionEntity) -> Unit {
        override fun invoke(session: FenveriaSessionEntity) {
            // No-op
        }
    }
}
