package app.error2

import app.error.SyncError

/**
 * The error types that the Huawei Health Kit sync reports, under the names it uses.
 */
object ErrorCode {
    val SYNC_IS_ALREADY_IN_PROGRESS: SyncError = SyncError.SYNC_IS_ALREADY_IN_PROGRESS
    val CONNECTION_ERROR: SyncError = SyncError.CONNECTION
}
