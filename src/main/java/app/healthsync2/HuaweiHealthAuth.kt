/*
 * Handles Huawei ID sign-in and Health Kit app authorization, and schedules or cancels a periodic
 * WorkManager sync job. startBackgroundSync stores the sync interval and tries a silent sign-in.
 * On success it checks Health app authorization. If that passes, it sets the enabled flag,
 * schedules the worker when the interval is positive, and returns the account's authorized scopes.
 * If silent sign-in fails with an ApiException, the caller gets the sign-in Intent, and
 * handleSignInResult later parses the returned Intent and repeats the silent sign-in path. Most
 * failure paths end in signOut, which clears BelveLiaConfig and cancels the scheduled work.
 */
package app.healthsync2

import android.content.Intent
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.sdk.SdkContextProvider
import com.fenveria.connections.belvelia.SyncHuaweiWorker
import com.huawei.hms.common.ApiException
import com.huawei.hms.hihealth.HiHealthOptions
import com.huawei.hms.hihealth.HuaweiHiHealth
import com.huawei.hms.support.api.entity.auth.Scope
import com.huawei.hms.support.hwid.HuaweiIdAuthAPIManager
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper
import com.huawei.hms.support.hwid.result.AuthHuaweiId
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService
import java.util.UUID
import java.util.concurrent.TimeUnit

object HuaweiHealthAuth {

    /**
     * Set only by startBackgroundSync and read when the worker is scheduled; a value of zero or
     * less (the default) means authorization never schedules periodic work.
     */
    private var syncInterval: Long = 0
    private var syncIntervalUnit: TimeUnit = TimeUnit.HOURS

    /**
     * getAuthService requests these scopes, so they apply to sign-in, silent sign-in, cancellation
     * and sign-out alike.
     */
    private val scopes: ArrayList<Scope> = arrayListOf(
            Scope("https://www.huawei.com/healthkit/step.read"),
            Scope("https://www.huawei.com/healthkit/heightweight.read"),
            Scope("https://www.huawei.com/healthkit/heartrate.read"),
            Scope("https://www.huawei.com/healthkit/activityrecord.read")
    )

    /**
     * Authorization success sets this flag to true, and signOut sets it to false before clearing
     * the config.
     */
    val isConnected get() = BelveLiaConfig.getEnabled()

    /**
     * Asks Health Kit for app authorization using the extended auth result of empty
     * HiHealthOptions. If getSettingController or healthAppAuthorization yields null, neither
     * callback is ever invoked.
     */
    fun requestHealthAuthorization(onSuccess: () -> Unit, onError: () -> Unit) {
        val signInHuaweiId = HiHealthOptions.builder().build()
        val signInHuaweiIdAuthResult = HuaweiIdAuthManager.getExtendedAuthResult(signInHuaweiId)
        val settingController = HuaweiHiHealth.getSettingController(SdkContextProvider.instance.getContext(), signInHuaweiIdAuthResult)
        settingController?.run {
            healthAppAuthorization?.addOnSuccessListener { onSignInResult(onSuccess, onError, it) }
                    ?.addOnFailureListener { onSignInError(onError, it) }
        }
    }

    /**
     * Logs the failure, then signs out; signOut hands onError to the sign-out task, so onError
     * runs once that task finishes.
     */
    private fun onSignInError(onError: () -> Unit, it: Exception) {
        EventDispatcher.instance.dispatch(LogEvent(LogLevel.ERROR, "Huawei Health Kit sign in failed"))
        signOut(onError)
    }

    /**
     * On true, the enabled flag is set, and the worker is scheduled when startBackgroundSync left
     * a positive interval; both happen before onSuccess. A null result throws at the non-null
     * assertion.
     */
    private fun onSignInResult(onSuccess: () -> Unit, onError: () -> Unit, it: Boolean?) {
        if (it!!) {
            BelveLiaConfig.setEnabled(true)
            if (syncInterval > 0) {
                schedulePeriodicSync()
            }
            EventDispatcher.instance.dispatch(LogEvent(LogLevel.LOG, "Huawei Health Kit sign in success"))
            onSuccess.invoke()
        } else {
            EventDispatcher.instance.dispatch(LogEvent(LogLevel.ERROR, "Huawei Health Kit sign in failed"))
            signOut(onError)
        }
    }

    /**
     * Revokes the current authorization; once that succeeds, the caller receives a fresh sign-in
     * Intent to launch so the scopes can be granted again.
     */
    fun renewAuthorization(requestPermission: (Intent) -> Unit, onError: () -> Unit) {
        getAuthService().cancelAuthorization()
                ?.addOnSuccessListener { onAuthorizationCancelled(requestPermission, it) }
                ?.addOnFailureListener { onCancelAuthorizationError(onError, it) }
    }

    private fun onAuthorizationCancelled(requestPermission: (Intent) -> Unit, it: Void?) {
        requestPermission.invoke(getAuthService().signInIntent)
    }

    private fun onCancelAuthorizationError(onError: () -> Unit, it: Exception) {
        EventDispatcher.instance.dispatch(LogEvent(LogLevel.ERROR, "Huawei Health Kit request permission failed"))
        signOut(onError)
    }

    /**
     * The job runs only with a connected network and a battery that is not low; charging is not
     * required. For example, syncInterval 6 with HOURS gives a 6-hour period, and WorkManager
     * raises periods below its 15-minute minimum to that minimum. Under KEEP, an already enqueued
     * job with the same unique name stays and this request is dropped.
     */
    private fun schedulePeriodicSync() {
        val constraints = Constraints.Builder()
                .setRequiresCharging(false)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build()

        val periodicSync = PeriodicWorkRequest.Builder(SyncHuaweiWorker::class.java,
                syncInterval, syncIntervalUnit).setConstraints(constraints).build()

        WorkManager.getInstance(SdkContextProvider.instance.getContext()).enqueueUniquePeriodicWork(
                "huawei_health_periodic_background_sync_unique_name",
                ExistingPeriodicWorkPolicy.KEEP,
                periodicSync
        )
        // Stores the id of the request built here even when KEEP retained an earlier job, which is
        // why cancelScheduledSync also cancels by unique name.
        BelveLiaConfig.setId(periodicSync.id.toString())
    }

    /**
     * Makes the same Health authorization request as requestHealthAuthorization, but carries the
     * signed-in account so a positive result can report that account's authorized scopes.
     */
    private fun checkHealthAppAuthorization(onSuccess: (Set<Scope>) -> Unit, onError: () -> Unit,
                                            requestHealthAuth: (() -> Unit)?,
                                            huaweiAccount: AuthHuaweiId) {
        val signInHuaweiId = HiHealthOptions.builder().build()
        val signInHuaweiIdAuthResult = HuaweiIdAuthManager.getExtendedAuthResult(signInHuaweiId)
        val settingController = HuaweiHiHealth.getSettingController(SdkContextProvider.instance.getContext(), signInHuaweiIdAuthResult)
        settingController?.run {
            healthAppAuthorization?.addOnSuccessListener {
                onAuthorizationResult(onSuccess, huaweiAccount, requestHealthAuth, onError, it)
            }
                    ?.addOnFailureListener { onAuthorizationError(onError, it) }
        }
    }

    private fun onAuthorizationError(onError: () -> Unit, it: Exception) {
        signOut(onError)
    }

    /**
     * When authorization is false and requestHealthAuth is present, the session is kept and the
     * caller is asked to request Health access; without it, the user is signed out. A null result
     * throws.
     */
    private fun onAuthorizationResult(onSuccess: (Set<Scope>) -> Unit,
                                      huaweiAccount: AuthHuaweiId, requestHealthAuth: (() -> Unit)?,
                                      onError: () -> Unit, it: Boolean?) {
        if (it!!) {
            BelveLiaConfig.setEnabled(true)
            if (syncInterval > 0) {
                schedulePeriodicSync()
            }

            val accountAuthorizedScopes = huaweiAccount.authorizedScopes
            onSuccess(accountAuthorizedScopes)
        } else {
            if (requestHealthAuth !== null)
                requestHealthAuth.invoke()
            else {
                signOut(onError)
            }
        }
    }


    /**
     * Stores the interval before any asynchronous step, so a later positive authorization
     * schedules with it. For example, startBackgroundSync(12, TimeUnit.HOURS, ...) enqueues
     * 12-hour work once Health access is confirmed.
     */
    fun startBackgroundSync(syncTime: Long = 0, timeUnit: TimeUnit = TimeUnit.HOURS,
                            onSuccess: (Set<Scope>) -> Unit,
                            onError: () -> Unit, launchSignIn: ((Intent) -> Unit)? = null,
                            requestHealthAuth: (() -> Unit)? = null) {
        syncInterval = syncTime
        syncIntervalUnit = timeUnit

        val signInHuaweiService = getAuthService()

        // Task method for silent sign-in.
        signInHuaweiService.silentSignIn()
                ?.addOnSuccessListener { huaweiAccount ->
                    onSilentSignInResult(onSuccess, onError, requestHealthAuth, huaweiAccount)
                }
                ?.addOnFailureListener { onSilentSignInError(launchSignIn, onError, it) }
    }

    /**
     * Handles only ApiException failures: with launchSignIn, the caller gets the interactive
     * sign-in Intent; otherwise the user is signed out.
     */
    private fun onSilentSignInError(launchSignIn: ((Intent) -> Unit)?, onError: () -> Unit, it: Exception) {
        if (it is ApiException) {
            val signInHuaweiService = getAuthService()
            if (launchSignIn != null) {
                // launch the sign-in UI
                launchSignIn.invoke(signInHuaweiService.signInIntent)
            } else {
                signOut(onError)
            }
        }
    }

    private fun onSilentSignInResult(onSuccess: (Set<Scope>) -> Unit,
                                     onError: () -> Unit, requestHealthAuth: (() -> Unit)?,
                                     huaweiAccount: AuthHuaweiId) {
        checkHealthAppAuthorization(onSuccess, onError, requestHealthAuth, huaweiAccount)
    }

    /**
     * Cancels both by the stored id and by the unique work name, so a job kept under KEEP with a
     * different id is also stopped.
     */
    private fun cancelScheduledSync() {
        val dataSyncWorkId = BelveLiaConfig.id
        // A null or empty id skips cancelling by id; any other value must parse as a UUID or
        // fromString throws.
        if (!dataSyncWorkId.isNullOrEmpty()) {
            WorkManager.getInstance(SdkContextProvider.instance.getContext()).cancelWorkById(UUID.fromString(BelveLiaConfig.id))
        }
        WorkManager.getInstance(SdkContextProvider.instance.getContext())
                .cancelUniqueWork("huawei_health_periodic_background_sync_unique_name")
    }

    private fun signOutOnSilentSignInError(onError: () -> Unit, it: Exception) {
        signOut(onError)
    }

    /**
     * A null or unsuccessful parsed result signs out. A success runs a silent sign-in again to
     * obtain the account, then checks Health authorization. A negative authorization result calls
     * requestHealthAuth, since it is always passed here.
     */
    fun handleSignInResult(data: Intent?, onSuccess: () -> Unit, onError: () -> Unit,
                           requestHealthAuth: () -> Unit) {
        // Handle the result of the sign-in Intent.
        val result = HuaweiIdAuthAPIManager.HuaweiIdAuthAPIService.parseHuaweiIdFromIntent(data)
        if (result != null && result.isSuccess) {
            // Task method for silent sign-in.
            getAuthService().silentSignIn()
                    ?.addOnSuccessListener {
                        onSilentSignInWithHealthAuth(onError, requestHealthAuth, onSuccess, it)
                    }
                    ?.addOnFailureListener { signOutOnSilentSignInError(onError, it) }
        } else {
            signOut(onError)
        }
    }

    private fun onSilentSignInWithHealthAuth(onError: () -> Unit, requestHealthAuth: () -> Unit,
                                             onSuccess: () -> Unit, huaweiAccount: AuthHuaweiId) {
        // Wraps the no-argument onSuccess so it fits the scope-set callback; the scopes are
        // discarded.
        checkHealthAppAuthorization({ onSuccess() }, onError, requestHealthAuth, huaweiAccount)
    }

    /**
     * Both sign-out listeners invoke onError, and when signOut returns no task, onError runs at
     * once. Local state is reset synchronously, before the task finishes: the flags go false,
     * scheduled work is cancelled and the config is cleared. Setting cached to false also releases
     * the in-progress guard that HuaweiHealthSync reads.
     */
    fun signOut(onError: (() -> Unit)?) {
        val signInHuaweiService = getAuthService()
        signInHuaweiService.signOut()
                ?.addOnSuccessListener { onDisconnectSuccess(onError, it) }
                ?.addOnFailureListener { onDisconnectError(onError, it) }
                ?: onError?.invoke()
        BelveLiaConfig.setEnabled(false)
        BelveLiaConfig.setCached(false)

        cancelScheduledSync()
        BelveLiaConfig.clear()
    }

    private fun onDisconnectSuccess(onError: (() -> Unit)?, it: Void?) {
        EventDispatcher.instance.dispatch(LogEvent(LogLevel.LOG, "Huawei Health Kit disconnected successfully"))
        onError?.invoke()
    }

    private fun onDisconnectError(onError: (() -> Unit)?, it: Exception) {
        EventDispatcher.instance.dispatch(LogEvent(LogLevel.LOG, "Huawei Health Kit disconnection failure"))
        onError?.invoke()
    }

    /**
     * Creates a new service on each call, with ID token, access token and the fixed scope list.
     */
    private fun getAuthService(): HuaweiIdAuthService {
        val mAuthParam = HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .setAccessToken()
                .setScopeList(scopes)
                .createParams()
        return HuaweiIdAuthManager.getService(SdkContextProvider.instance.getContext(), mAuthParam)
    }
}
