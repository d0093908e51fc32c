/*
 * Keeps the signed-in account's access token, refresh token and expiry in the Android
 * AccountManager, and decides when the session must be refreshed. New sessions enter through
 * storeTokens or replaceSession; fetchAccessToken and isExpiryReached recompute tokenExpiryTime
 * from the stored expiry, and refreshIfExpired uses it to start a refresh through
 * syncTokenManager. Logout paths queue old credentials as JSON under the "revocation_list"
 * user-data key, and later revoke passes rewrite that list with whatever remains.
 * initSyncTokenManager must run before logout or refreshIfExpired, because syncTokenManager is
 * lateinit. All asynchronous work is added to one shared CompositeDisposable.
 */
package com.ralnoto.tracker.legacy.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import agreement.AccountHelper
import app.core.AppSettings
import app.core.TrackerApplication
import app.network3.ApiClient
import app.network3.TokenHolder
import app.sdk.FenveriaSdkLauncher
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ralnoto.tracker.legacy.network.service.AuthService2
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.ErrorUtils
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.PaginatedRequests
import com.ralnoto.tracker.legacy.utils.AppPreferences
import java.io.IOException
import java.util.concurrent.TimeUnit

object AuthTokenManager {
    /** This object, for Java callers that read AuthTokenManager.instance. */
    @JvmField
    val instance: AuthTokenManager = this

    /**
     * Wall-clock millis at which a refresh becomes due; 0 means no schedule, which makes
     * isExpiryReached recompute it before deciding.
     */
    private var tokenExpiryTime: Long = 0
    /**
     * Read and written only while holding lock, so refreshIfExpired cannot start a second refresh
     * until the running one terminates.
     */
    private var refreshInFlight = false
    /**
     * Reading this before initSyncTokenManager throws UninitializedPropertyAccessException.
     */
    lateinit var syncTokenManager: AuthSessionManager

    fun initSyncTokenManager(syncTokenManager: AuthSessionManager) {
        AuthTokenManager.syncTokenManager = syncTokenManager
    }

    /**
     * Drops the cached access token and the old expiry before storing the new session, so the
     * stored expiry is rebuilt from the new session alone; ApiClient is re-initialised even when
     * no account exists.
     */
    fun replaceSession(session: SessionInfo) {
        val account = AccountHelper.findAccount(accountManager)
        if (account != null) {
            accountManager.invalidateAuthToken(
                    "com.galbevex.welloneapp.account",
                    accountManager.peekAuthToken(account, "ACCESS_TOKEN"))

            clearExpiry(account)

            storeTokens(account, session)
        }

        ApiClient.getInstance().initialize(session.accessToken)
    }

    /**
     * Monitor shared by refreshIfExpired and its doFinally callback to guard refreshInFlight.
     */
    val lock = com.ralnoto.tracker.legacy.model.beans.Object()

    /**
     * The remote call is fired on the io scheduler and not awaited; the local credentials below
     * are cleared at once, and a failed call is only logged.
     */
    fun logout() {
        val am = accountManager
        val account = AccountHelper.findAccount(am)
        if (account != null) {
            val token = fetchAccessToken()
            val refreshToken = am.getUserData(account, "refresh_token")

            syncTokenManager.loginWithPassword(token, refreshToken)
                .subscribeOn(ApiClient.ioScheduler())
                .subscribe({ }, { t: Throwable? -> Logger2.logException(t) })

            am.clearPassword(account)
            am.invalidateAuthToken("com.galbevex.welloneapp.account", token)
            am.setAuthToken(account, "com.ralnoto.tracker.legacy.auth.token", "")
            am.setUserData(account, "refresh_token", "")

            clearExpiry(account)
        }
    }

    /**
     * Returns the parsed list, or null when nothing is stored or the JSON cannot be parsed; the
     * caller then treats the list as empty.
     */
    private fun readRevocationList(
        account: Account,
        gson: Gson
    ): MutableList<AccountAuthenticator.Credentials>? {
        val strList = accountManager.getUserData(account, "revocation_list")
        try {
            return gson.fromJson<MutableList<AccountAuthenticator.Credentials>>(
                strList,
                object : TypeToken<List<AccountAuthenticator.Credentials>>() {
                }.type
            )
        } catch (e: Throwable) {
            Logger2.logException(e)
            return null
        }
    }

    /**
     * Flushes the revocation list for account
     */
    fun flushRevocationList(account: Account) {
        val gson = GsonBuilder().create()
        val storedTokens: MutableList<AccountAuthenticator.Credentials>? =
            readRevocationList(account, gson)

        /* for tokens revoke and clear the list afterwords (doesn't matter if it fails) */
        if (!storedTokens.isNullOrEmpty()) {
            // mergeDelayError lets every request run even when some fail, and doFinally runs the
            // remote revoke once all of them have terminated, whatever the outcome.
            val requests = buildRevokeRequests(storedTokens)
            val rv = Observable.mergeDelayError<Nothing>(requests)
                .compose<Nothing>(PaginatedRequests.asyncTransformer<Nothing>())
                .doFinally {
                    revokeRemoteTokens(
                        storedTokens,
                        accountManager,
                        account,
                        gson,
                        canRevokeRemotely()
                    )
                }

            disposables.add(
                rv.subscribe(
                    { },
                    Consumer { t: Throwable? -> Logger2.logException(t) })
            )
        } else if (canRevokeRemotely()) {
            // With nothing queued, the account is cleared straight away, but only when remote
            // revocation is allowed.
            AccountHelper.clearAccount()
        }
    }

    /**
     * Obtains the expiration time from the stored account information
     *
     * @return null if account is not present or expire time value
     */
    private val expiresIn: Long?
        get() {
            // The stored value is an absolute epoch time in millis written by storeExpiry, not a
            // duration; clearExpiry sets it to "0".
            val account = AccountHelper.findAccount(accountManager)

            return if (account != null) {
                accountManager.getUserData(account, "expires_in").toLong()
            } else {
                null
            }
        }

    /**
     * Without a device id no revocation is queued and toExecute runs at once; with one, toExecute
     * runs only after revokeAllTokens finishes, and never when no account is found.
     */
    fun logoutAndClean(context: Context, sp: AppPreferences, toExecute: () -> Unit) {
        if (sp.gcmDeviceId.isNullOrEmpty()) {
            toExecute()
            return
        }

        val accountHelperManager = AccountManager.get(context)
        val account = AccountHelper.findAccount(accountHelperManager)

        if (account != null) {
            addRevokedToken(
                fetchAccessToken(),
                accountManager.getUserData(account, "refresh_token"),
                sp.gcmDeviceId, account
            )

            revokeAllTokens(account, { toExecute() })
        }
    }

    val refreshToken: String?
        @Synchronized
        get() = AccountHelper.findAccount(accountManager)?.let { accountManager.getUserData(it, "refresh_token") }

    val accessToken: String?
        get() = fetchAccessToken()

    /**
     * @return the actual auth token or null if signed out
     */
    @Synchronized
    fun fetchAccessToken(forceRefresh: Boolean = true): String? {
        val account = AccountHelper.findAccount(accountManager)
            ?: return null

        //if requested, we want to refresh the expiry time also
        if (forceRefresh) {
            updateExpiryTime()
        }
        return accountManager.peekAuthToken(account, "ACCESS_TOKEN")
    }

    @Synchronized
    private fun updateExpiryTime() {
        val expiresIn = this.expiresIn ?: 0L

        // schedule the refresh once four fifths of the remaining lifetime have passed
        tokenExpiryTime =
            if (expiresIn == 0L)
                0
            else {
                // Example: with 100000 ms left, max is 100000 and subtract is 80000, so a refresh
                // is due 80 s from now; an expiry already past gives 0, making it due immediately.
                val max = Math.max(0L, expiresIn - System.currentTimeMillis())
                val subtract = max - max / 5
                System.currentTimeMillis() + subtract
            }
    }

    /**
     * A cleared expiry of 0 is always earlier than now, so a signed-out or cleared account reads
     * as expired; no account at all reads as not expired.
     */
    fun isTokenExpired(): Boolean {
        val expiresIn = this.expiresIn
        return expiresIn != null && expiresIn < System.currentTimeMillis()
    }

    @Synchronized
    fun isExpiryReached(): Boolean {
        // A recomputed value that is still 0 means no expiry is known, and the method then returns
        // false.
        if (tokenExpiryTime == 0L) {
            updateExpiryTime()
        }

        return tokenExpiryTime > 0 && System.currentTimeMillis() >= tokenExpiryTime
    }

    /**
     * Appends to the stored list; if the stored JSON cannot be parsed, the old entries are lost
     * and a fresh list is written, and a null token only rewrites the list unchanged.
     */
    fun addRevokedToken(
        token: String?,
        refreshToken: String?,
        deviceId: String?,
        account: Account
    ) {
        val listType = object : TypeToken<List<AccountAuthenticator.Credentials>>() {
        }.type
        val gson = GsonBuilder().create()

        var safeList: MutableList<AccountAuthenticator.Credentials>?
        val listString = accountManager.getUserData(account, "revocation_list")

        try {
            safeList = gson.fromJson(listString, listType)
        } catch (e: Throwable) {
            Logger2.logException(e)
            safeList = null
        }

        if (safeList == null) {
            safeList = ArrayList<AccountAuthenticator.Credentials>()
        }

        if (token != null) {
            safeList.add(AccountAuthenticator.Credentials(token, refreshToken, deviceId))
        }

        val serializedList = gson.toJson(safeList, listType)
        accountManager.setUserData(account, "revocation_list", serializedList)
    }

    @Synchronized
    fun storeTokens(account: Account, session: SessionInfo) {
        accountManager.setAuthToken(
            account,
            "ACCESS_TOKEN",
            session.accessToken
        )
        session.refreshToken?.let { accountManager.setUserData(account, "refresh_token", it) }

        TokenHolder.token = session.accessToken
        session.accessToken?.let { FenveriaSdkLauncher.signIn(it, session.refreshToken, session.expiresAt) }
        // expiresAt is taken as seconds of lifetime: 3600 becomes 3600000 ms, stored as now plus
        // that, which schedules the refresh about 2880000 ms from now.
        session.expiresAt?.let { val sDuration = TimeUnit.SECONDS.toMillis(it)
            storeExpiry(account, sDuration)
        }

    }

    /**
     * Rescheduling right after the write keeps tokenExpiryTime in step with the stored expiry.
     */
    private fun storeExpiry(account: Account, jwtExpiryMillis: Long) {
        val expiryTime = System.currentTimeMillis() + jwtExpiryMillis
        accountManager.setUserData(account, "expires_in", expiryTime.toString())
        updateExpiryTime()
    }

    @Synchronized
    fun clearExpiry(account: Account) {
        // Writing "0" makes the next updateExpiryTime also produce 0, so both the stored value and
        // the schedule read as cleared.
        accountManager.setUserData(account, "expires_in", "0")
        tokenExpiryTime = 0
    }

    fun refreshIfExpired() {
        // The check and the flag set happen under one lock, so concurrent callers past the expiry
        // start only one refresh.
        synchronized(lock) {
            if (!refreshInFlight && isExpiryReached()) {
                refreshInFlight = true
                //add as disposable
                disposables.add(
                    syncTokenManager.refreshSession()
                        .doAfterTerminate {
                            //always do this, even if error,
                            //to push until next try time
                            updateExpiryTime()
                        }
                        .doFinally { synchronized(lock) { refreshInFlight = false } }
                        .subscribe(
                            Consumer { session: SessionInfo ->
                                replaceSession(session)
                            },
                            Consumer { throwable: Throwable? ->
                                Logger2.logException(throwable)
                                // A failed refresh cancels every pending ApiClient request; the
                                // new schedule still comes from doAfterTerminate, and with the
                                // stored expiry already past it is due again at once.
                                ApiClient.getInstance().cancelAll()
                            })
                )
            }
        }
    }


    /**
     * Should be called from background threads only,
     * it blocks until the value becomes available
     *
     * @return the actual auth token or null if signed out
     */
    @Throws(AuthenticatorException::class, OperationCanceledException::class, IOException::class)
    fun fetchAccessTokenBlocking(): String? {
        // Invalidating the cached token forces blockingGetAuthToken to ask the authenticator for a
        // new one instead of returning the old value, and notifyAuthFailure true lets
        // AccountManager raise a sign-in notification when that fails.
        val account = AccountHelper.findAccount(accountManager)

        if (account != null) {
            accountManager.invalidateAuthToken(
                "com.galbevex.welloneapp.account",
                accountManager.peekAuthToken(account, "ACCESS_TOKEN")
            )

            clearExpiry(account)

            return accountManager.blockingGetAuthToken(
                account,
                "ACCESS_TOKEN",
                true
            )
        }

        return null
    }

    private fun canRevokeRemotely(): Boolean {
        return !AccountHelper.isLocalOnly()
    }

    private fun revokeRemoteTokens(
        storedTokens: MutableList<AccountAuthenticator.Credentials>,
        accountManager: AccountManager,
        account: Account,
        gson: Gson,
        clearAccountAfter: Boolean
    ) {
        // When remote revocation is disabled the stored list is left untouched for a later pass.
        if (AppSettings.isRemoteRevokeDisabled()) {
            return
        }

        // Each entry contributes its accountName and accountType, nulls dropped; entries A("a",
        // "t1") and B("b", null) give ["a", "t1", "b"].
        val accessTokens = storedTokens
            .map { storedToken -> listOf(storedToken.accountName, storedToken.accountType) }
            .flatten()
            .filterNotNull()

        val successfullyRevoked: MutableSet<String> = HashSet<String>()

        disposables.add(
            AuthService2().revokeAll(accessTokens)
                .compose<String>(PaginatedRequests.asyncTransformer<String>())
                .doAfterTerminate {
                    // Entries are kept unless their accountName was emitted as revoked; if the
                    // service emits only "a", B alone is written back.
                    storedTokens.removeAll { entry ->
                        successfullyRevoked.contains(entry.accountName)
                    }

                    if (storedTokens.isEmpty()) {
                        accountManager.setUserData(account, "revocation_list", "")
                        if (clearAccountAfter) {
                            AccountHelper.clearAccount()
                        }
                    } else {
                        val listType = object : TypeToken<List<AccountAuthenticator.Credentials>>() {
                        }.type
                        val token = gson.toJson(storedTokens, listType)
                        accountManager.setUserData(account, "revocation_list", token)
                    }
                }
                .subscribe(
                    Consumer { successfullyRevoked.add(it) },
                    Consumer { t: Throwable? -> Logger2.logException(t) })
        )
    }

    /**
     * onComplete runs exactly once on each path that finds a list to read, either directly or
     * after all requests terminate.
     */
    private fun revokeAllTokens(account: Account, onComplete: () -> Unit) {
        val gson = GsonBuilder().create()
        val storedRevocations: MutableList<AccountAuthenticator.Credentials>? =
            readRevocationList(account, gson)

        if (storedRevocations.isNullOrEmpty()) {
            onComplete()
            return
        }

        val failedDeviceIds: MutableList<String?> = ArrayList<String?>()
        // try to revoke all tokens remotely and persist list if anything fails
        val disposable = Observable.mergeDelayError<Nothing>(
            buildRevokeRequests(storedRevocations, failedDeviceIds)
        )
            .compose<Nothing>(PaginatedRequests.asyncTransformer<Nothing>())
            .doFinally {
                // Only entries whose request failed with a network error survive; entries that
                // succeeded or failed for any other reason leave the list.
                storedRevocations.removeAll { entry ->
                    !failedDeviceIds.contains(entry.authToken)
                }

                if (storedRevocations.isEmpty()) {
                    accountManager.setUserData(account, "revocation_list", "")
                } else {
                    val listType = object : TypeToken<List<AccountAuthenticator.Credentials>>() {
                    }.type
                    val values = gson.toJson(storedRevocations, listType)
                    accountManager.setUserData(account, "revocation_list", values)
                }
                // onComplete is called from doFinally here; with an empty or unreadable list it is
                // called directly before any request is built.
                onComplete()
            }
            .subscribe(
                Consumer { },
                Consumer { t: Throwable? -> Logger2.logException(t) })

        disposables.add(disposable)
    }

    /**
     * Builds one request per entry that has both an auth token and a non-empty accountName; each
     * request emits no items and only signals completion or error.
     */
    private fun buildRevokeRequests(
        creds: MutableList<AccountAuthenticator.Credentials>,
        failedWithNetworkError: MutableList<String?>? = null
    ): MutableList<Observable<Nothing>> {
        val requests: MutableList<Observable<Nothing>> = ArrayList<Observable<Nothing>>()
        for (entry in creds) {
            val authToken = entry.authToken
            if (authToken.isNullOrEmpty()
            ) {
                continue
            }

            if (entry.accountName.length > 0
            ) {
                val erv: Observable<Nothing> =
                    HealthDataService2.getInstance().fetchDeviceForToken(
                        entry.accountName,
                        authToken
                    )
                        .doOnError(Consumer { throwable: Throwable ->
                            if (ErrorUtils.isNetworkError(throwable)) {
                                // Only network errors are recorded, so the caller keeps just those
                                // entries for a retry.
                                failedWithNetworkError?.add(entry.authToken)
                            }
                        })
                        .toObservable<Nothing>()

                requests.add(erv)
            }
        }
        return requests
    }

    /**
     * Resolved once, when this object is first initialised, from the application instance.
     */
    private val accountManager: AccountManager = AccountManager.get(TrackerApplication.getInstance())
    /**
     * Holds the subscriptions of every refresh and revoke pass started here.
     */
    private var disposables = CompositeDisposable()
}
