/*
 * Handles unfriending, blocking, unblocking and listing blocked users. Each operation first loads
 * the authenticated user and then calls the complaint or user data source. Block changes send a
 * full list rebuilt from the user's current blocked list rather than a single id.
 */
package app.user.block

import app.complaint.ComplaintDataSource
import app.domain.DomainModelCollection
import datasource.UserDataSource
import app.user.repository.BlockRepository
import com.ralnoto.tracker.shared.network.features.complaint.models.BlockUserEntityModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class UserBlockRepository(
	private val complaintDataSource: ComplaintDataSource,
	private val userDataSource: UserDataSource
) : BlockRepository {

	override fun unfriendUser(unfriendUserId: String): Completable {
		return userDataSource.getUser(isAuthenticated = true)
			.flatMapCompletable { userModel ->
				complaintDataSource.unfriend(userModel, unfriendUserId)
			}
			.subscribeOn(Schedulers.io())
	}

	override fun getBlockedUsers(): Single<DomainModelCollection> {
		return getBlockedUsers2()
			.map(ProfileImageMapper::toProfileItems)
			.map(ResultBundleMapper::toBundle)
			.subscribeOn(Schedulers.io())
	}

	private fun getBlockedUsers2(): Single<List<UserModel>> {
		return userDataSource.getUser(isAuthenticated = true)
			.flatMap { userDataSource.getUsersByIds(it.blocked?.mapNotNull { blockedUser -> blockedUser.id }.orEmpty()) }
	}

	override fun blockUser(blockUserId: String): Completable {
		return userDataSource.getUser(isAuthenticated = true)
			.flatMapCompletable { userModel ->
				complaintDataSource.unfriend(userModel, blockUserId)
					.andThen(complaintDataSource.updateBlockedList(userModel, buildBlockList(blockUserId, userModel.blocked.orEmpty(), true)))
			}
			.subscribeOn(Schedulers.single())
	}

	override fun unblockUser(unblockUserId: String): Completable {
		return userDataSource.getUser(isAuthenticated = true)
			.flatMapCompletable { userModel ->
				complaintDataSource.updateBlockedList(userModel, buildBlockList(unblockUserId, userModel.blocked.orEmpty(), false))
			}
			.subscribeOn(Schedulers.single())
	}

	/**
	 * Keeps entries with a non-null id and kind "user" that differ from userId, so the target id
	 * appears at most once. For example, with blocked [a, b], blocking b gives [a, b], blocking c
	 * gives [a, b, c], and unblocking b gives [a].
	 */
	fun buildBlockList(userId: String, originalBlockedList: List<UserModel>, isBlocking: Boolean): List<BlockUserEntityModel> {
		val blockedIdList = originalBlockedList
			.mapNotNull {
				val id = it.id
				if (id != null && id != userId && it.kind == "user") {
					BlockUserEntityModel(id)
				} else {
					null
				}
			}
		return if (isBlocking) {
			blockedIdList + BlockUserEntityModel(userId)
		} else {
			blockedIdList
		}
	}
}
