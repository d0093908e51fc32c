/*
 * Revokes stored session tokens on the server in the background and then clears the local session
 * store. enqueue schedules a one-time run that waits for a network connection. createWork then
 * initializes the SDK, reads sessions from SessionStore, revokes each non-null token through
 * SessionManager and turns the outcome into a WorkManager result. Unauthorized errors clear the
 * sessions and count as success, other errors ask for a retry, and an empty store succeeds at
 * once.
 */
package com.fenveria.common.util

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import auth.AuthErrorHandler
import app.core2.DefaultSchedulerProvider
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import provider.singleton.SourceAccessor
import app.data.SessionManager
import app.paging2.FenveriaSdk
import app.storage.repository.SessionStore

/**
 * @suppress
 */
class RevokeFailedTokensWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : RxWorker(appContext, workerParams) {

    /**
     * Resolved once, when WorkManager constructs the worker, so it is looked up before createWork
     * calls FenveriaSdk.init.
     */
    private val repository: SessionManager =
        SourceAccessor.currentSource().get(SessionManager::class, null, null)
    override fun getBackgroundScheduler(): Scheduler {
        // RxWorker subscribes to the Single from createWork on this scheduler, so the revoke
        // network calls run on the io scheduler.
        return DefaultSchedulerProvider().io()
    }

    override fun createWork(): Single<Result> {
        EventDispatcher.dispatch(LogEvent(LogLevel.LOG, "RevokeFailedTokensWorker: created"))
        // Runs before any SessionStore or revoke call, because WorkManager can start this worker
        // in a fresh process.
        FenveriaSdk.init(applicationContext)

        // takeIf turns an empty list into null, which sends control to the run branch below.
        // flatMapCompletable subscribes to the revocations as tokens arrive, and its first error
        // ends the whole chain.
        return SessionStore.getAllSessions().takeIf { it.isNotEmpty() }
            ?.let { sessions ->
                Observable.fromIterable(sessions)
                    .filter { it.token != null }
                    .map { it.token }
                    .flatMapCompletable(repository::revokeTokens)
                    .doOnComplete {
                        // Runs only after every revocation has completed, so a single failed token
                        // keeps all sessions for the next attempt.
                        SessionStore.clearSessions()
                    }
                    .toSingle { Result.success() }
                    .doOnSuccess {
                        EventDispatcher.dispatch(
                            LogEvent(
                                LogLevel.LOG,
                                "RevokeFailedTokensWorker: success"
                            )
                        )
                    }
                    .onErrorReturn {
                        // An unauthorized token cannot be revoked by retrying, so the sessions are
                        // dropped and the run is reported as done.
                        if (AuthErrorHandler.isUnauthorized(it)) {
                            EventDispatcher.dispatch(
                                LogEvent(
                                    LogLevel.LOG,
                                    "RevokeFailedTokensWorker: token cannot be revoked. Clearing session..."
                                )
                            )
                            SessionStore.clearSessions()
                            Result.success()
                        } else {
                            EventDispatcher.dispatch(
                                LogEvent(
                                    LogLevel.ERROR,
                                    "RevokeFailedTokensWorker: error: $it"
                                )
                            )
                            // WorkManager reschedules the run with backoff, and the sessions stay
                            // stored so the same tokens are tried again.
                            Result.retry()
                        }
                    }
            }
            ?: run {
                EventDispatcher.dispatch(LogEvent(LogLevel.LOG, "RevokeFailedTokensWorker: no failed tokens"))
                Single.just(Result.success())
            }
    }

    companion object {
        fun enqueue() {
            // With the CONNECTED constraint, WorkManager holds the request until the device is
            // online.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val work = OneTimeWorkRequest.Builder(RevokeFailedTokensWorker::class.java)
                .setConstraints(constraints)
                .build()
            // Needs FenveriaSdk.context to be set. Each call enqueues a new, non-unique request,
            // so repeated calls can stack runs.
            WorkManager.getInstance(FenveriaSdk.context)
                .enqueue(work)
        }
    }
}
