package app.user.actions

import app.user.repository.BlockRepository
import com.ralnoto.tracker.legacy.utils.AppUtils
import app.async.AndroidSchedulers
import io.reactivex.Completable

/**
 * Business Logic Layer: UseCase for blocking a user
 * 
 * Responsibility: Block selected user.
 */
class BlockUserUseCase(
    private val blockUserRepository: BlockRepository
) {
    /**
     * Block a user
     * 
     * @param userId User ID to block
     * @return Completable that completes on success
     */
    fun blockUser(userId: String): Completable {
        // refreshSession runs in doOnComplete, before observeOn, so it runs on the repository's
        // completion thread. A failed block skips it, and the error still reaches the subscriber.
        return blockUserRepository.blockUser(userId)
            .doOnComplete { 
                refreshSession()
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
    
    /**
     * Posts a report refresh once the user is blocked
     */
    private fun refreshSession() {
        AppUtils.postReportRefresh()
    }
}
