package app.user.actions

import app.user.repository.BlockRepository
import com.ralnoto.tracker.legacy.utils.AppUtils
import app.async.AndroidSchedulers
import io.reactivex.Single

/**
 * Business Logic Layer: UseCase for unfriending a user
 * 
 * Responsibility: Unfriend selected user.
 */
class UnfriendUserUseCase(
    private val blockUserRepository: BlockRepository
) {
    /**
     * Unfriend a user
     * 
     * @param userId User ID to unfriend
     * @return Single that emits true on success
     */
    fun unfriendUser(userId: String): Single<Boolean> {
        // The refresh runs in doOnSuccess, after the true mapping and before observeOn. It runs on
        // the repository's thread and is skipped when unfriending fails.
        return blockUserRepository.unfriendUser(userId)
            .toSingle { true }
            .doOnSuccess {
                refreshSession()
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
    
    /**
     * Posts a report refresh once the user is unfriended
     */
    private fun refreshSession() {
        AppUtils.postReportRefresh()
    }
}
