package app.user.repository

import app.domain.DomainModelCollection
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The signed-in user's relations to other users: friends and the blocked-users list.
 */
interface BlockRepository {
    fun unfriendUser(unfriendUserId: String): Completable

    fun getBlockedUsers(): Single<DomainModelCollection>

    fun blockUser(blockUserId: String): Completable

    fun unblockUser(unblockUserId: String): Completable
}
