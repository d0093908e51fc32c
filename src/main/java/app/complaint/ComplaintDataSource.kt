package app.complaint

import blockeduser.ComplaintKind
import com.ralnoto.tracker.shared.network.features.complaint.models.BlockUserEntityModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Completable

/**
 * Complaints and the user's block list and friendships on the REST backend, reached through the
 * links of the signed-in user.
 */
interface ComplaintDataSource {
    /** Reports the object with the given id as abusive. */
    fun postComplaint(id: String, kind: ComplaintKind): Completable

    /** Replaces the user's whole block list with blockList. */
    fun updateBlockedList(userModel: UserModel, blockList: List<BlockUserEntityModel>): Completable

    /** Ends the friendship (leader relation) of the user with the user unfriendUserId. */
    fun unfriend(userModel: UserModel, unfriendUserId: String): Completable
}
