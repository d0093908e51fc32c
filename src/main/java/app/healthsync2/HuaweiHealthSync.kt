/*
 * Wraps the Huawei connection and the HealthScopeSync data transfer in an RxJava Single that
 * succeeds once the sync completes. The cached flag in BelveLiaConfig serves as an in-progress
 * guard: the inner sync sets it on subscription and clears it when it finishes.
 * createSyncObservable checks that flag to return a Single that fails at once. syncWithCallbacks
 * subscribes immediately and maps every error through ErrorMapper.
 */
package app.healthsync2

import android.content.Intent
import android.os.Looper
import app.core2.DefaultSchedulerProvider
import app.error2.ApiErrorException
import app.error2.ErrorCode
import app.error2.ErrorMapper
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.rx.DisposableHolder

class HuaweiHealthSync {

    /**
     * The cached flag is read when this method is called, not on subscription, so a Single built
     * before another sync starts will still run. The in-progress branch is not moved to other
     * schedulers.
     */
    fun createSyncObservable(
            launchSignIn: ((Intent) -> Unit)? = null,
            requestHealthAuth: (() -> Unit)? = null
    ) = if (BelveLiaConfig.getCached()) {
        io.reactivex.Single.create<Any> { emitSyncInProgressError(it) }
    } else {
        io.reactivex.Single.create<Any> { connectAndSync(launchSignIn, requestHealthAuth, it) }
                .subscribeOn(DefaultSchedulerProvider().io())
                .observeOn(DefaultSchedulerProvider().mainThread())
    }

    /**
     * Subscribes as soon as it is called; the returned holder lets the caller dispose the running
     * connection and sync.
     */
    fun syncWithCallbacks(onSuccess: () -> Unit,
                          onError: (ApiErrorException) -> Unit,
                          launchSignIn: ((Intent) -> Unit)?,
                          requestHealthAuth: (() -> Unit)?): DisposableHolder =
            DisposableHolder(createSyncObservable(launchSignIn, requestHealthAuth).subscribeWith(ConsumerSingleObserver<Any>({ onSuccess.invoke() }, { error ->
                onError.invoke(ErrorMapper.wrap(error))
            })))

    private fun emitSyncInProgressError(emitter: io.reactivex.SingleEmitter<Any>) {
        val error = IllegalStateException("Huawei Health Kit synchronization is already in progress, please wait until it finishes")
        EventDispatcher.instance.dispatch(LogEvent(LogLevel.ERROR, error.message!!))
        emitter.onError(ApiErrorException(ErrorCode.SYNC_IS_ALREADY_IN_PROGRESS, error))
    }

    /**
     * Runs on the io scheduler thread. Looper.prepare throws if the thread already has a Looper,
     * so it is called only when none exists.
     */
    private fun connectAndSync(
            launchSignIn: ((Intent) -> Unit)?,
            requestHealthAuth: (() -> Unit)?,
            emitter: io.reactivex.SingleEmitter<Any>
    ) {
        // Make sure the current thread has a Looper
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }
        // On authorization success, the account's scopes go to syncCompletable. setDisposable ties
        // the inner subscription to this Single, so disposing the outer subscription also disposes
        // the sync.
        HuaweiHealthAuth.startBackgroundSync(onSuccess = {
            EventDispatcher.instance.dispatch(LogEvent(LogLevel.LOG, "connect and sync Huawei Health Kit"))
            emitter.setDisposable(HealthScopeSync().syncCompletable(it)
                    .subscribeOn(DefaultSchedulerProvider().io())
                    .doOnSubscribe { BelveLiaConfig.setCached(true) }
                    .doFinally { BelveLiaConfig.setCached(false) }
                    .subscribeWith(CallbackCompletableObserver({
                        // Logs the error's localized message, or a fixed text when that is null,
                        // then fails the outer Single with the raw error.
                        EventDispatcher.instance.dispatch(LogEvent(LogLevel.ERROR, it.localizedMessage
                                ?: "Huawei Health Kit connected but sync failed"))
                        emitter.onError(it)
                    }, {
                        EventDispatcher.instance.dispatch(LogEvent(LogLevel.LOG, "Sync Huawei Health Kit To Vitalio completed"))
                        // Success emits a placeholder value; callers only use the fact that the
                        // sync completed.
                        emitter.onSuccess(Any())
                    })))
        }, onError = {
            EventDispatcher.instance.dispatch(LogEvent(LogLevel.ERROR, "you need to connect Huawei Health Kit before synchronize"))
            emitter.onError(ApiErrorException(ErrorCode.CONNECTION_ERROR, IllegalAccessException("you need to connect Huawei Health Kit before synchronize")))
        }, launchSignIn = launchSignIn, requestHealthAuth = requestHealthAuth)
    }
}
