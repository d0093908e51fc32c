package app.auth

import android.accounts.AccountManager
import android.content.Context
import agreement.AccountHelper
import app.di.RetrofitServiceProvider
import com.ralnoto.tracker.legacy.auth.AuthSessionManager
import com.ralnoto.tracker.legacy.auth.AuthTokenManager
import com.ralnoto.tracker.legacy.auth.SessionInfo
import com.ralnoto.tracker.legacy.auth.TokenResultAdapter
import com.ralnoto.tracker.legacy.network.service.AuthService2
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * The session of the signed-in user against the backend's OAuth2 endpoints (the "oauth2-token" and
 * "oauth2-revoke" links of the root): password and refresh-token grants, revocation, and the
 * access token that REST clients send. Tokens live in the app's account (AuthTokenManager).
 */
class AuthSessionManagerImpl(
    private val appContext: Context,
    private val sp: AppPreferences,
) : AuthSessionManager {

    private val authService by lazy { AuthService2() }

    /**
     * The access token of the latest session; seeded from the stored account when there is one,
     * else empty (no session yet: requests go without a user token, as the welcome's code lookup).
     */
    private val tokens: BehaviorSubject<String> by lazy {
        BehaviorSubject.createDefault(storedAccessToken() ?: "")
    }

    private fun storedAccessToken(): String? {
        val accountManager = AccountManager.get(appContext)
        val account = AccountHelper.findAccount(accountManager) ?: return null
        return accountManager.peekAuthToken(account, "ACCESS_TOKEN")
    }

    private fun storedRefreshToken(): String? {
        val accountManager = AccountManager.get(appContext)
        val account = AccountHelper.findAccount(accountManager) ?: return null
        return accountManager.getUserData(account, "refresh_token")
    }

    private fun grant(params: Map<String, String>): Single<SessionInfo> =
        authService.requestToken(params)
            .firstOrError()
            .map { TokenResultAdapter(it) as SessionInfo }
            .doOnSuccess { session -> session.accessToken?.let { tokens.onNext(it) } }

    private fun passwordGrant(username: String, password: String): MutableMap<String, String> =
        hashMapOf(
            "grant_type" to "password",
            "scope" to "all",
            "client_id" to CLIENT_ID,
            "client_secret" to CLIENT_SECRET,
            "username" to username,
            "password" to password,
        )

    /**
     * Revokes the two tokens given (AuthTokenManager.logout passes the access and the refresh
     * token of the account it signs out); completes when the server has answered for each.
     */
    override fun loginWithPassword(email: String?, password: String?): Completable =
        authService.revokeAll(listOfNotNull(email, password).filter { it.isNotEmpty() })
            .ignoreElements()
            .onErrorComplete()

    override fun authenticate(email: String, password: String): Single<SessionInfo> =
        grant(passwordGrant(email, password))
            .doOnSuccess { session -> AuthTokenManager.replaceSession(session) }

    override fun login(primaryId: String, credentials: String, deactivated: Boolean): Single<SessionInfo> =
        grant(passwordGrant(primaryId, credentials).apply { put("deactivated", deactivated.toString()) })

    override fun observeUrl(): Observable<String> = tokens.distinctUntilChanged()

    /** The stored session of the account; fails when no one is signed in. */
    override fun getSession(): Single<SessionInfo> = Single.fromCallable {
        val accessToken = storedAccessToken() ?: throw IllegalStateException("Not signed in")
        val refreshToken = storedRefreshToken()
        object : SessionInfo {
            override fun getAccessToken(): String = accessToken
            override fun getRefreshToken(): String? = refreshToken
            override fun getExpiresAt(): Long? = null
        } as SessionInfo
    }

    override fun refreshSession(): Single<SessionInfo> = Single.defer {
        val refreshToken = storedRefreshToken()
            ?: return@defer Single.error<SessionInfo>(IllegalStateException("No refresh token"))
        grant(
            hashMapOf(
                "grant_type" to "refresh_token",
                "client_id" to CLIENT_ID,
                "client_secret" to CLIENT_SECRET,
                "refresh_token" to refreshToken,
            )
        )
    }

    /** Reads the root resource again and forgets the REST clients built from the old one. */
    override fun refresh(): Completable =
        RetrofitServiceProvider().getService(RootRetrofitService::class)
            .getRoot(2)
            .ignoreElement()
            .doOnComplete { RetrofitServiceProvider.clearCache() }

    /** Signs the new user in with the credentials the registration used. */
    override fun register(email: String, password: String): Single<SessionInfo> =
        authenticate(email, password)

    /**
     * Ends the server session: the account's tokens are queued for revocation and revoked
     * (AuthTokenManager.logoutAndClean, which needs the push device id of the preferences).
     */
    override fun logout() {
        AuthTokenManager.logoutAndClean(appContext, sp) {}
    }

    /** Signs in again with the new password, so the session follows the changed credentials. */
    override fun changePassword(old_password: String, new_password: String, confirmation: Boolean): Single<SessionInfo> =
        login(old_password, new_password, confirmation)

    private companion object {
        // The same client as AuthService2's grants.
        const val CLIENT_ID = "YOUR_CLIENT_ID"
        const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"
    }
}
