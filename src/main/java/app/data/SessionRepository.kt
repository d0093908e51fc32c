/*
 * Wraps the SDK session manager. It exposes the manager's OkHttp interceptors and authenticator,
 * loads sessions mapped to FenveriaSession, and passes token updates on to registered listeners.
 */
package app.data

import app.core2.DefaultSchedulerProvider
import app.core2.SchedulerProvider
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.rx.onErrorToSingle
import app.sdk.client.SessionManager
import app.mapper.SessionMapper
import io.reactivex.Observable
import com.fenveria.model.FenveriaSession
import okhttp3.Authenticator
import okhttp3.Interceptor

/**
 * Use this class to interact with the SDK's session/token information
 */
class SessionRepository(private val provider: SessionManager,
                        private val schedulerProvider: SchedulerProvider = DefaultSchedulerProvider()) {

    /**
     * The callback reads listeners only when it fires. Each update is logged once and then mapped
     * separately for each listener, so listeners never share a session instance.
     */
    init {
        provider.setListener { s ->
            EventDispatcher.instance.log(LogEvent(LogLevel.LOG, "Token updated"))
            listeners.forEach { it(SessionMapper.toSession(s)) }
        }
    }

    /**
     * Listeners are called in the order they were added. A listener added twice is called twice.
     */
    private val listeners = mutableListOf<(FenveriaSession) -> Unit>()

    fun addListener(listener: (FenveriaSession) -> Unit) {
        listeners.add(listener)
    }

    fun getInterceptor(): Interceptor = provider.createInterceptor()

    fun getAuthenticator(): Authenticator = provider.createAuthenticator()

    fun getNetworkInterceptor(): Interceptor = provider.createNetworkInterceptor()

    fun getSessions(): Observable<FenveriaSession> {
        return provider.loadSessionAsync()
                .map { SessionMapper.toSession(it) }
                .onErrorToSingle()
    }
}
