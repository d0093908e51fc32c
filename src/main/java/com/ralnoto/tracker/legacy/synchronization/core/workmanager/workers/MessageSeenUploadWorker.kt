/*
 * Marks a message as seen by running MessageMarkSyncer with a message id and a target read from
 * the input data. It succeeds once the stream completes and fails on any error.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import app.sync.MessageMarkSyncer
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single

class MessageSeenUploadWorker(
    context: Context,
    workerParameters: WorkerParameters
): RxWorker(context, workerParameters) {

    /**
     * getString returns null for a missing key, so either argument may be null when the syncer is
     * built.
     */
    private val messageSeenPostAction =
        MessageMarkSyncer(
            inputData.getString("MESSAGE_ID"),
            inputData.getString("MARKDOWN_TARGET")
        )

    /**
     * Unlike singleOrError in the other workers, toList accepts any number of emissions, including
     * none. Success only needs the stream to complete without error.
     */
    override fun createWork(): Single<Result> = messageSeenPostAction
        .sync()
        .toList()
        .map(SuccessResultMapper::mapToSuccess)
        .onErrorReturn(::toFailureResult)

    /**
     * Asks the syncer to clear its disposables when WorkManager stops the work.
     */
    override fun onStopped() {
        messageSeenPostAction.clearDisposables()
    }

    private object SuccessResultMapper {
        fun mapToSuccess(it: List<*>) = ListenableWorker.Result.success()
    }

    private fun toFailureResult(it: Throwable) = ListenableWorker.Result.failure()

}
