/*
 * Runs a full Health Connect sync as an RxJava Single, guarded by two flags from SyncStateStore.
 * checkAndSync fails at once when sync is disabled or a run is already marked in progress.
 * Otherwise it builds a Single that checks permissions, runs HealthConnectSyncFactory.syncAll and
 * sets the in-progress flag around that work. subscribeSync subscribes straight away and maps
 * errors to SdkErrorException.
 */
package app.healthsync

import android.os.Looper
import app.core2.DefaultSchedulerProvider
import app.error.ErrorMapper
import app.error.SdkErrorException
import app.error.SyncError
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.rx.DisposableHolder
import io.reactivex.Single
import com.fenveria.connections.healthconnect.HealthConnectSyncFactory

class SyncOperations {

    /**
     * The enabled and in-progress flags are read when this method is called, not when the returned
     * Single is subscribed, so a Single kept for later reflects the state at creation.
     */
    fun checkAndSync(): Single<Any> {
        val preferences = SyncStateStore.preferences
        return when {
            !preferences.isEnabled -> Single.create { emitter ->
                emitter.onError(
                    SdkErrorException(
                        SyncError.CONNECTION,
                        IllegalStateException("Please connect to Health Connect first to synchronize")
                    )
                )
            }
            // isCached acts as the in-progress flag: it is set when the inner sync subscribes and
            // cleared in doFinally, so an overlapping call gets SYNC_IS_ALREADY_IN_PROGRESS.
            preferences.isCached -> Single.create { emitter ->
                emitter.onError(
                    SdkErrorException(
                        SyncError.SYNC_IS_ALREADY_IN_PROGRESS,
                        IllegalStateException("Health Connect synchronization is already in progress, please wait until it finishes")
                    )
                )
            }
            else -> Single.create<Any> { emitter ->
                if (Looper.myLooper() == null) {
                    // This runs on an io scheduler thread, and the null check matters because
                    // Looper.prepare throws if the thread already has a Looper.
                    Looper.prepare()
                }

                val client = HealthConnectSync.getClient()

                if (client.hasNoPermissions()) {
                    emitter.onError(
                        SdkErrorException(
                            SyncError.ALL_PERMISSIONS_DENIED,
                            IllegalStateException("No data permissions granted. Nothing to sync")
                        )
                    )
                    // Returns early, so the sync never starts and the in-progress flag is never
                    // set.
                    return@create
                }

                // Handing the inner subscription to the emitter means that disposing the outer
                // Single also disposes the running sync.
                emitter.setDisposable(HealthConnectSyncFactory()
                    .syncAll(client)
                    .subscribeOn(DefaultSchedulerProvider().io())
                    .doOnSubscribe { SyncStateStore.preferences.setCached(true) }
                    .doFinally { SyncStateStore.preferences.setCached(false) }
                    .subscribeWith(
                        CallbackCompletableObserver(
                            { throwable ->
                                EventDispatcher.instance.dispatch(
                                    LogEvent(
                                        LogLevel.ERROR,
                                        "Health Connect synchronization failed: ${throwable.localizedMessage}"
                                    )
                                )
                                emitter.onError(throwable)
                            },
                            {
                                EventDispatcher.instance.dispatch(
                                    LogEvent(
                                        LogLevel.LOG,
                                        "Health Connect synchronization successfully completed"
                                    )
                                )
                                // The success value is a fresh placeholder object that carries no
                                // data.
                                emitter.onSuccess(Any())
                            }
                        )
                    ))
            }.subscribeOn(DefaultSchedulerProvider().io())
                .observeOn(DefaultSchedulerProvider().mainThread())
        }
    }

    fun subscribeSync(
        onSuccess: () -> Unit,
        onError: (SdkErrorException) -> Unit
    ): DisposableHolder {
        val single = checkAndSync()
        val disposable = single
            .subscribeWith(ConsumerSingleObserver<Any>({ onSuccess() }, {
                // Every failure, including the flag and permission errors, passes through
                // ErrorMapper before it reaches onError.
                onError(ErrorMapper.asSdkException(it))
            }))
        return DisposableHolder(disposable)
    }
}
