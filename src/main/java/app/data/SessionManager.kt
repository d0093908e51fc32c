/*
 * Manages the signed-in session. A password or authorization-code login fetches the root resource
 * to find the token link and turns the token response into an absolute expiry. It then stores a
 * session in SessionStore and, optionally, fetches and caches the user. Teardown runs synchronized
 * and blocking on the io scheduler: it awaits the logout listeners in turn, optionally revokes the
 * tokens, then clears the stored sessions. A failed revocation keeps the old session and enqueues
 * a worker to retry.
 */
package app.data

import app.paging2.FenveriaApi
import auth.AuthErrorHandler
import io.reactivex.Completable
import io.reactivex.Observable
import app.sdk.client.AuthApi
import app.sdk.client.RootProvider
import com.fenveria.common.util.RevokeFailedTokensWorker
import com.fenveria.model.FenveriaSession
import com.fenveria.model.Token
import com.fenveria.network.model.TokenNetwork
import com.fenveria.storage.model.FenveriaSessionEntity
import app.core2.DefaultSchedulerProvider
import app.core2.SchedulerProvider
import app.core2.findLinkHref
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.mapper.SessionMapper
import app.mapper.UserMapper
import app.mapping.TokenMapper
import observers.LambdaCompletableObserver
import observers.LambdaObserver
import app.rx.DisposableHolder
import app.rx.onErrorToCompletable
import app.rx.onErrorToSingle
import app.storage.repository.SessionStore

class SessionManager(
    private val loginProvider: AuthApi,
    private val rootProvider: RootProvider,
    private val userDataManager: UserRepository,
    private val schedulerProvider: SchedulerProvider = DefaultSchedulerProvider()
) {
    /**
     * Each listener must invoke the callback it receives in onSuccess, or clearSession keeps
     * blocking; iteration follows insertion order.
     */
    val logoutListeners = mutableSetOf<FenveriaApi.SessionListener>()
    
    init {
        // Whenever the auth API fires this listener, the session is torn down with revocation and
        // nothing runs on completion.
        loginProvider.registerListener {
            refresh {}
        }
    }

    private fun computeExpiry(network: TokenNetwork): Long {
        // Absolute expiry in epoch milliseconds, e.g. expiresInSeconds 3600 at now T gives T +
        // 3,600,000.
        return System.currentTimeMillis() + network.expiresInSeconds * 1000
    }

    /**
     * Stores the session, then reads it back from SessionStore and maps it to a FenveriaSession;
     * the login paths pass the absolute expiry from computeExpiry as expiresIn.
     */
    private fun createSessionSingle(
        accessToken: String,
        refreshToken: String?,
        expiresIn: Long
    ): Observable<FenveriaSession> =
        Observable.fromCallable { initializeSession(expiresIn, accessToken, refreshToken) }
            .doOnError {
                // A failure while storing drops all stored sessions, so no partial session
                // remains.
                SessionStore.clearSessions()
                EventDispatcher.dispatch(LogEvent(LogLevel.ERROR, "Session initialization error"))
            }
            .map { SessionMapper.toSession(SessionStore.getSession()) }
            .onErrorToSingle()

    private fun initializeSession(
        expiresIn: Long,
        accessToken: String,
        refreshToken: String?
    ) {
        EventDispatcher.dispatch(
            LogEvent(
                LogLevel.LOG,
                "Session initialization"
            )
        )
        // Turns the absolute expiry back into remaining milliseconds, e.g. T + 3,600,000 at a now
        // of T + 500 gives 3,599,500.
        val expiryTime = SessionStore.computeExpiryTime(expiresIn - System.currentTimeMillis())
        SessionStore.setSession(
            FenveriaSessionEntity(
                token = FenveriaSessionEntity.TokenEntity(
                    accessToken,
                    refreshToken,
                    expiresIn,
                    expiryTime
                )
            )
        )
        loginProvider.notifyListeners()
    }

    /**
     * When withRevoke is true, the user is also fetched and cached, and the session is re-read
     * after the user info is saved; when false, only the token session is created.
     */
    fun createSession(
        accessToken: String,
        refreshToken: String?,
        expiresIn: Long,
        withRevoke: Boolean = true
    ): Observable<FenveriaSession> =
        if (withRevoke) {
            createSessionSingle(accessToken, refreshToken, expiresIn)
                .flatMap { userDataManager.fetchUser() }
                .map { user ->
                    SessionStore.saveUserInfo(UserMapper.toUserInfoEntity(user))
                    SessionMapper.toSession(SessionStore.getSession())
                }
                .doOnError {
                    EventDispatcher.dispatch(
                        LogEvent(
                            LogLevel.ERROR,
                            "User caching error during session initialization"
                        )
                    )
                }
                .onErrorToSingle()
        } else {
            createSessionSingle(accessToken, refreshToken, expiresIn)
        }

    /**
     * Runs createSession on the io scheduler and calls onComplete on the main thread on both
     * success and error; dispose the returned holder to cancel.
     */
    fun initSession(
        accessToken: String,
        refreshToken: String?,
        expiresIn: Long,
        onComplete: () -> Unit
    ): DisposableHolder {
        val sessionDisposable = createSession(accessToken, refreshToken, expiresIn)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(
                LambdaObserver(
                    onSuccess = { onComplete() },
                    onError = {
                        EventDispatcher.dispatch(
                            LogEvent(
                                LogLevel.LOG,
                                "Session initialization error: $it"
                            )
                        )
                        onComplete()
                    }
                )
            )

        return DisposableHolder(sessionDisposable)
    }

    /** The signed-in user, fetched with the session's token. */
    fun fetchUser() = userDataManager.fetchUser()

    fun login(email: String, password: String, withRevoke: Boolean): Observable<FenveriaSession> {
        EventDispatcher.dispatch(LogEvent(LogLevel.LOG, "client want to login"))
        // The token endpoint comes from the root resource's links, so a login needs the root
        // request to succeed first.
        return rootProvider.fetchRoot(false)
            .flatMap { response ->
                loginProvider.loginWithPassword(
                    response.links.findLinkHref("oauth2-token"), "password", email, password, "all"
                )
            }
            .flatMap { tokenNetwork: TokenNetwork ->
                val expiry = computeExpiry(tokenNetwork)
                // withRevoke is passed through and decides whether the user is fetched and cached.
                createSession(tokenNetwork.accessToken, tokenNetwork.refreshToken, expiry, withRevoke)
            }
    }

    fun loginWithAuthCode(authCode: String, webAuthCallBackUri: String): Observable<FenveriaSession> {
        EventDispatcher.dispatch(LogEvent(LogLevel.LOG, "Client login with auth code"))
        return rootProvider.fetchRoot(false)
            .flatMap { response ->
                loginProvider.loginWithAuthCode2(
                    response.links.findLinkHref("oauth2-token"), "authorization_code", authCode, webAuthCallBackUri, "all"
                )
            }
            .flatMap { tokenNetwork: TokenNetwork ->
                val expiry = computeExpiry(tokenNetwork)
                // Uses createSession's default, so the user is fetched and cached after an
                // auth-code login.
                createSession(tokenNetwork.accessToken, tokenNetwork.refreshToken, expiry)
            }
    }

    /**
     * Tears down the session on the io scheduler and calls onSuccess on the main thread when done;
     * by default the tokens are revoked on the server.
     */
    fun refresh(withRevoke: Boolean = true, onSuccess: () -> Unit) =
        DisposableHolder(
            clearSessionCompletable(withRevoke)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(LambdaCompletableObserver(onSuccess = onSuccess))
        )

    private fun clearSessionCompletable(withRevoke: Boolean): Completable =
        Completable.fromAction { clearSession(withRevoke) }.onErrorToCompletable()

    /**
     * Synchronized so concurrent teardowns run one at a time; it must not run on the main thread,
     * because logoutAll is subscribed there and awaited with blockingAwait.
     */
    @Synchronized
    private fun clearSession(withRevoke: Boolean) {
        val token = SessionStore.getSession().token
        // Without a stored token there is nothing to log out or revoke, so the call does nothing.
        if (token != null) {
            logoutAll()
                .subscribeOn(schedulerProvider.mainThread())
                .blockingAwait()
            // Revocation runs before clearSessions so that, on failure, revokeToken can still read
            // and re-insert the current session for the worker; the error rethrows from
            // blockingAwait, so the clear below is skipped.
            if (withRevoke) {
                revokeToken(token)
                    .subscribeOn(schedulerProvider.io())
                    .blockingAwait()
            }
            SessionStore.clearSessions()
        }
    }

    fun revokeTokens(token: FenveriaSessionEntity.TokenEntity): Completable {
        // Both tokens are revoked against the root's revoke link, the access token first; the
        // refresh token is revoked only after that succeeds, and a null refresh token leaves only
        // the access revocation.
        return rootProvider.fetchRoot(false).flatMapCompletable { response ->
            val accessTokenCompletable =
                loginProvider.logout2(response.links.findLinkHref("oauth2-revoke"), token.accessToken)

            val refreshTokenCompletable = token.refreshToken?.let { refreshToken ->
                loginProvider.logout2(response.links.findLinkHref("oauth2-revoke"), refreshToken)
            } ?: Completable.complete()

            accessTokenCompletable.andThen(Completable.defer { refreshTokenCompletable })
        }
    }

    private fun revokeToken(entity: FenveriaSessionEntity.TokenEntity): Completable =
        revokeTokens(entity).doOnError { e ->
            EventDispatcher.dispatch(
                LogEvent(
                    LogLevel.WARNING,
                    "can not connect to the server,it will try again automatically later, when the connection is ready"
                )
            )
            // Unauthorized errors are not retried: no session is saved and no worker is queued; in
            // both branches the error still reaches the subscriber.
            if (AuthErrorHandler.isUnauthorized(e)) {
                EventDispatcher.dispatch(
                    LogEvent(
                        LogLevel.LOG,
                        "Token cannot be revoked. No need to save old session."
                    )
                )
            } else {
                // Keep the old session so the worker can retry the revocation later
                SessionStore.insertSession(SessionStore.getSession())
                RevokeFailedTokensWorker.enqueue()
            }
        }

    /**
     * Completes after every listener has called back, one at a time; with no listeners it
     * completes at once.
     */
    private fun logoutAll(): Completable =
        Observable.fromIterable(logoutListeners)
            .concatMapCompletable { createLogoutCompletable(it) }

    /**
     * Completes only when the listener invokes the callback; there is no timeout or error path.
     */
    private fun createLogoutCompletable(logoutListener: FenveriaApi.SessionListener): Completable =
        Completable.create { c ->
            logoutListener.onSuccess { c.onComplete() }
        }

    /**
     * Requests a token for the root's links and maps it to a Token; nothing is stored in
     * SessionStore here.
     */
    fun getSession(): Observable<Token> {
        return rootProvider.fetchRoot(false)
            .flatMap {
                loginProvider.requestTokenForLinks(it.links)
            }
            .map(TokenMapper::toToken)
            .onErrorToSingle()
    }

}
