package app.user.actions

import app.user.repository.BlockRepository
import com.ralnoto.tracker.legacy.utils.AppUtils
import app.async.AndroidSchedulers
import io.reactivex.Completable

/**
 * Business Logic Layer: UseCase for unblocking a user
 * 
 * Responsibility: Unblock selected user.
 */
class UnblockUserUseCase(
    private val blockUserRepository: BlockRepository
) {
    /**
     * Unblock a user
     * 
     * @param userId User ID to unblock
     * @return Completable that completes on success
     */
    fun unblockUser(userId: String): Completable {
        // The refresh happens only after unblocking completes, on the repository's thread because
        // it precedes observeOn. An error skips it and is passed on unchanged.
        return blockUserRepository.unblockUser(userId)
            .doOnComplete { 
                refreshSession()
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
    
    /**
     * Posts a report refresh once the user is unblocked
     */
    private fun refreshSession() {
        AppUtils.postReportRefresh()
    }
}
