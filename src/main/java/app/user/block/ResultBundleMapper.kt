/*
 * Wraps blocked users in one collection that always starts with a new UnknownUserDto, followed by
 * the users in their given order.
 */
package app.user.block

import app.domain.DomainModelCollection
import blockeduser.BlockedUserDomainModel
import blockeduser.UnknownUserDto

object ResultBundleMapper {
    @JvmStatic
    fun toBundle(blockedUsers: List<BlockedUserDomainModel>): DomainModelCollection {
        return DomainModelCollection(*arrayOf(UnknownUserDto(), *blockedUsers.toTypedArray()))
    }
}
