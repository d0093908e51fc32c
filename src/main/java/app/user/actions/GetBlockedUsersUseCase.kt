package app.user.actions

import app.user.repository.BlockRepository
import app.async.AndroidSchedulers
import io.reactivex.Single

/**
 * Business Logic Layer: UseCase for getting blocked users
 * 
 * Responsibility: Get list of blocked users.
 */
class GetBlockedUsersUseCase(
    private val blockUserRepository: BlockRepository
) {
    /**
     * Get list of blocked users
     * 
     * @return Single that emits the blocked users
     */
    fun getBlockedUsers(): Single<*> {
        // Only switches delivery to the main thread. The star-typed result leaves callers to cast
        // the emitted value.
        return blockUserRepository.getBlockedUsers()
            .observeOn(AndroidSchedulers.mainThread())
    }
}
