package datasource

import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.network.models.AggregateScoreModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Single

/**
 * The signed-in user and the user's health score aggregates, read from the REST backend (root,
 * then its "user", "users" and "data" links). HealthRepositoryImpl implements it; the other names
 * its callers use (getUser, fetchUser, getUsersByIds, average*Aggregate) are the same requests.
 */
interface UserDataSource {
    /** The latest overall health score aggregate. */
    fun getHealthscoreAggregates(): Single<AggregateScoreModel>

    /** The signed-in user; skipCache loads it past the HTTP cache. */
    fun getUser2(skipCache: Boolean): Single<UserModel?>

    /** The latest aggregate of one health score category. */
    fun getCategoryScore(category: Category): Single<AggregateScoreModel?>

    /** The users with the given ids. */
    fun getUsers2(userIds: MutableList<String?>): Single<MutableList<UserModel?>?>

    /** The signed-in user; isAuthenticated = true loads it fresh, past the HTTP cache. */
    fun getUser(isAuthenticated: Boolean = false): Single<UserModel> = getUser2(isAuthenticated).map { it!! }

    /** The signed-in user, as the cache holds it. */
    fun fetchUser(): Single<UserModel> = getUser(false)

    /** The users with the given ids; ids the backend does not know are left out. */
    fun getUsersByIds(userIds: List<String>): Single<List<UserModel>> =
        getUsers2(userIds.toMutableList<String?>()).map { users -> users.orEmpty().filterNotNull() }

    /** The latest overall health score aggregate (the average over all users). */
    fun averageHealthScoreAggregate(): Single<AggregateScoreModel> = getHealthscoreAggregates()

    /** The latest aggregate of one health score category. */
    fun averageCategoryScoreAggregate(category: Category): Single<AggregateScoreModel> =
        getCategoryScore(category).map { it!! }
}
