/*
 * Uploads tags as background work through one TagSyncer kept for the worker's lifetime, so
 * createWork and onStopped act on the same instance. No input data is read.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.TagSyncer
import io.reactivex.Single

class TagsUploadWorker(context: Context, workerParameters: WorkerParameters) : RxWorker(context, workerParameters) {

    private val tagsUploadAction = TagSyncer()

    override fun createWork(): Single<Result> {
        // singleOrError needs exactly one Unit. Anything else, or any error, becomes failure.
        return tagsUploadAction.sync()
                .singleOrError()
                .map { TagsUploadResultMapper.toSuccess(it) }
                .onErrorReturn { failureResult(it) }
    }

    /**
     * WorkManager calls this when the work is cancelled or stopped; it clears the subscriptions of
     * the same TagSyncer that createWork used.
     */
    override fun onStopped() {
        tagsUploadAction.clearSubscriptions()
    }

    private fun failureResult(it: Throwable) = Result.failure()

    private object TagsUploadResultMapper {
        fun toSuccess(it: Unit) = Result.success()
    }
}
