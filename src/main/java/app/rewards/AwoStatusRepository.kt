/*
 * Emits whether the user's custom awoJoinedStatus is "joined" or "started", loading the user from
 * UserDataSource on the io scheduler.
 */
package app.rewards

import app.points.usecase.AwoStatusChecker
import datasource.UserDataSource
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.shared.network.models.UserModel

internal class AwoStatusRepository(
    private val userDataSource: UserDataSource
) : AwoStatusChecker {

    private val statusKeys = listOf("joined", "started")

    override fun checkAwo(): Single<Boolean> =
        userDataSource
            .getUser(true)
            .map { userModel: UserModel ->
                statusKeys.any { statusKey ->
                    statusKey == userModel.custom?.awoJoinedStatus
                }
            }
            .subscribeOn(Schedulers.io())
}
