/*
 * Sends user-level social actions to a hypermedia API: filing a complaint, posting a user's
 * blocked-users list, and removing a leader relation. Each call finds its endpoint by reading a
 * link relation from a fetched model through getHref, then turns it into a request path with
 * getEstablishedPath, instead of using fixed URLs. postComplaint discovers its own user by
 * chaining root and user requests. The other two methods start from a UserModel the caller already
 * holds. Every method returns a Completable built by chaining RxJava operators over the Retrofit
 * services.
 */
package app.complaint

import app.di.RetrofitServiceProvider
import app.links.getHref
import app.network3.ResourceLink.getEstablishedPath
import blockeduser.ComplaintKind
import io.reactivex.Completable
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.network.features.complaint.ComplaintRetrofitService
import com.ralnoto.tracker.shared.network.features.complaint.models.BlockUserEntityModel
import com.ralnoto.tracker.shared.network.features.complaint.models.BlockedUsersListRequestBodyModel
import com.ralnoto.tracker.shared.network.features.complaint.models.ComplaintEntityModel
import com.ralnoto.tracker.shared.network.features.complaint.models.ComplaintRequestBodyModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.models.UserRelationModel
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService

class ComplaintRepositoryImpl(
    val retrofitServices: RetrofitServiceProvider
) : ComplaintDataSource {

    // Maps a complaint kind to the object type sent to the complaints endpoint
    private fun kindLabel(c: ComplaintKind): String {
        // This when has no else branch, so it must cover every ComplaintKind, and a new kind will
        // not compile until it gets a label here.
        return when (c) {
            ComplaintKind.MOVE -> "move"
            ComplaintKind.CHALLENGE -> "challenge"
            ComplaintKind.COMMENT -> "comment"
            ComplaintKind.MEDIUM -> "medium"
        }
    }

    /**
     * The root document is read first because the user link comes only from it, and the user model
     * in turn supplies the complaints link. An error from any request ends the chain before the
     * complaint is posted.
     */
    override fun postComplaint(id: String, kind: ComplaintKind): Completable {
        return retrofitServices.getService(RootRetrofitService::class)
            .getRoot(2)
            .flatMap { rootModel ->
                retrofitServices
                    .getService(GeneralRetrofitService::class)
                    .getUser(getEstablishedPath(rootModel.links?.getHref("http://fenveria.com/rels#user")))
            }
            .flatMapCompletable { userModel ->
                retrofitServices
                    .getService(ComplaintRetrofitService::class)
                    .postComplaint(
                        getEstablishedPath(userModel.links?.getHref("http://fenveria.com/rels#complaints")),
                        ComplaintRequestBodyModel(
                            ComplaintEntityModel(
                                id,
                                kindLabel(kind)
                            )
                        )
                    )
            }


    }


    override fun updateBlockedList(
        userModel: UserModel,
        blockList: List<BlockUserEntityModel>
    ): Completable {
        // The block list is posted to the user's own self link in one request body, not to a
        // per-user relation link.
        return retrofitServices
            .getService(ComplaintRetrofitService::class)
            .postBlockedUsersList(getEstablishedPath(userModel.links?.getHref("self")), BlockedUsersListRequestBodyModel(blockList))

    }

    override fun unfriend(
        userModel: UserModel,
        unfriendUserId: String
    ): Completable {
        // The leaders query is filtered by the single id passed as leaderIds. The first relation
        // it returns is then deleted through its relation link.
        return retrofitServices
            .getService(ComplaintRetrofitService::class)
            .getUserLeaders(getEstablishedPath(userModel.links?.getHref("http://fenveria.com/rels#leaders")), mapOf("leaderIds" to unfriendUserId))
            .flatMapCompletable { userLeadersList: CollectionModel<UserRelationModel> ->
                val relationModel = userLeadersList.data.firstOrNull()

                // If several relations come back, only the first one is deleted.
                val result = relationModel?.let {
                    retrofitServices
                        .getService(ComplaintRetrofitService::class)
                        .deleteRelation(getEstablishedPath(relationModel.links?.getHref("http://fenveria.com/rels#relation")))

                } ?: run {
                    // A missing relation is logged and treated as success. Unfriending an id that
                    // is not among the leaders therefore completes without an error.
                    Logger2.logException(Exception("Friendship relation does not exist"))
                    Completable.complete()
                }
                return@flatMapCompletable result
            }
    }
}
