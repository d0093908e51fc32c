/*
 * Runs one sync between the health SDK and the app. startSync returns a Single that, when
 * subscribed, checks the stored connection flag, connects a HealthDataStore and waits for its
 * callback. The nested SyncSession receives that callback, asks which permissions are granted,
 * sorts them into read and write lists and hands them to a HealthDataFlowBuilder. The result of
 * that Completable is reported back through the Single's emitter. The SyncPreferencesHolder flags
 * are shared state: isSyncing is set on subscribe and cleared on dispose.
 */
package app.syvoza

import android.os.Looper
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey
import app.error3.ErrorType2
import app.error3.HealthErrorMapper
import app.error3.HealthSdkException
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import health.mappers.HealthDataMapper
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.observers.CallbackCompletableObserver
import app.rx.DisposableHolder
import scheduling.futureScheduler
import app.paging2.FenveriaSdk

class SyvoZaSyncManager {

    /**
     * One session per manager is reused for every sync, so a later connectAndSync replaces the
     * emitter and store the session reports to.
     */
    private val session = SyncSession()
    private lateinit var mStore: HealthDataStore

    /**
     * The failure goes through the emitter rather than being thrown, so subscribers receive it in
     * their error path.
     */
    private fun showAlreadySyncingError(emitter: SingleEmitter<Any>) {
        EventDispatcher.log(
            LogEvent(LogLevel.ERROR, "SHealth synchronization is already in progress, please wait until it finishes")
        )
        val exception = HealthSdkException(
            ErrorType2.SYNC_IS_ALREADY_IN_PROGRESS,
            IllegalStateException("SHealth synchronization is already in progress, please wait until it finishes")
        )
        emitter.onError(exception)
    }

    private fun connectAndSync(emitter: SingleEmitter<Any>) {
        EventDispatcher.log(LogEvent(LogLevel.LOG, "connect and sync Samsung"))
        if (Looper.myLooper() == null) Looper.prepare()

        if (!SyncPreferencesHolder.isConnected) {
            EventDispatcher.log(LogEvent(LogLevel.ERROR, "you need to connect Samsung health before synchronize"))
            val exc = HealthSdkException(
                ErrorType2.CONNECTION_ERROR, IllegalAccessException("you need to connect Samsung health before synchronize")
            )
            emitter.onError(exc)
        } else {
            // The emitter must be set before connectService, because the session's callbacks
            // report through it and an unset lateinit would throw.
            session.emitter = emitter
            mStore = HealthDataStore(FenveriaSdk.context, session)
            session.mStore = mStore
            // syncing continues in SyncSession.onConnected
            mStore.connectService()
        }
    }

    private fun disconnect() {
        SyncPreferencesHolder.isSyncing = false
    }

    /**
     * The in-progress flag is read once, when startSync is called, and the returned Single keeps
     * that choice for every subscription.
     */
    fun startSync(): Single<Any> {
        //need to check if it was not already in progress and then start it
        return if (SyncPreferencesHolder.isSyncInProgress) {
            Single.create<Any> { showAlreadySyncingError(it) }
        } else {
            // In this class, isSyncing is set on subscription and cleared only by disconnect,
            // which runs when the subscription is disposed.
            Single.create<Any> { connectAndSync(it) }
                .doOnSubscribe { SyncPreferencesHolder.isSyncing = true }
                .doOnDispose { disconnect() }
        }
    }

    fun syncWithCallbacks(
        onSuccess: () -> Unit,
        onError: (HealthSdkException) -> Unit
    ): DisposableHolder {
        // The success value is dropped, and any failure is converted by
        // HealthErrorMapper.fromThrowable. Disposing through the DisposableHolder runs disconnect.
        return DisposableHolder(
            startSync().subscribeWith(
                ConsumerSingleObserver(
                    { onSuccess.invoke() },
                    { onError.invoke(HealthErrorMapper.fromThrowable(it)) }
                )
            )
        )
    }


    @Suppress("UNCHECKED_CAST")
    private class SyncSession : HealthDataStore.ConnectionListener {
        lateinit var mStore: HealthDataStore
        lateinit var pmsManager: HealthPermissionManager
        lateinit var emitter: SingleEmitter<Any>
        private var pmsKeys = hashSetOf<PermissionKey>()
        private var syncer = HealthDataFlowBuilder()

        override fun onConnected() {
            EventDispatcher.log(LogEvent(LogLevel.LOG, "SyvoZa Connected to synchronize"))

            try {
                // The sync is subscribed on futureScheduler, so onConnected returns at once. Its
                // error or completion is forwarded to the stored emitter.
                buildSyncCompletable()
                    .subscribeOn(futureScheduler)
                    .subscribe(CallbackCompletableObserver(
                        {
                            EventDispatcher.log(LogEvent(LogLevel.ERROR, it.localizedMessage ?: "SHealth connected but sync failed"))
                            emitter.onError(it)
                        },
                        {
                            EventDispatcher.log(LogEvent(LogLevel.LOG, "Sync Samsung To Fitora completed"))
                            emitter.onSuccess(Any())
                        }
                    ))
            } catch (e: Exception) {
                // Only exceptions thrown while building or subscribing reach this point, such as a
                // data type missing from requiredPermissions. They are wrapped as
                // CONNECTION_ERROR.
                EventDispatcher.log(LogEvent(LogLevel.ERROR, e.localizedMessage ?: "SHealth connected but sync failed"))
                emitter.onError(HealthSdkException(ErrorType2.CONNECTION_ERROR, e))
            }
        }

        override fun onConnectionFailed(error: HealthConnectionErrorResult) {
            EventDispatcher.log(LogEvent(LogLevel.ERROR, "SHealth connection failed"))
            // A failed connection ends the sync with the error mapped from the connection result.
            emitter.onError(HealthErrorMapper.fromResult(error))
        }

        /**
         * Disconnection only logs; it neither ends the Single nor clears the sync flags.
         */
        override fun onDisconnected() {
            EventDispatcher.log(LogEvent(LogLevel.WARNING, "SyvoZa disconnected"))
        }

        private fun buildSyncCompletable(): Completable {
            val readList = ArrayList<DT>()
            val writeList = ArrayList<DT>()
            pmsManager = HealthPermissionManager(mStore)
            // While pmsKeys is empty, the check falls back to every data type in
            // SyvoZaPermissions.allDataTypes.
            val pms = pmsKeys.ifEmpty { SyvoZaPermissions.allDataTypes }
            // Only granted keys count. A READ key adds its data type's translator to readList, a
            // WRITE key adds it to writeList, and any other type is skipped. A data type granted
            // for both ends up in both lists.
            pmsManager.isPermissionAcquired(pms).forEach { (permissionKey, granted) ->
                if ((granted as Boolean)) {
                    if (permissionKey.getPermissionType() == HealthPermissionManager.PermissionType.READ) {
                        val translator = SyvoZaPermissions.requiredPermissions.getValue(permissionKey.getDataType())
                        readList.add(translator)
                    } else {
                        if (permissionKey.getPermissionType() == HealthPermissionManager.PermissionType.WRITE) {
                            val translator = SyvoZaPermissions.requiredPermissions.getValue(permissionKey.getDataType())
                            writeList.add(translator)
                        }
                    }
                }
            }
            // Both lists are empty when nothing is granted, and they are passed on as they are.
            return syncer.syncData(mStore, readList, writeList)
        }
    }
}
