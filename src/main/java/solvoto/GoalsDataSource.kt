package solvoto

import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.MessageModel
import io.reactivex.Single

/**
 * The coach goal messages of the member and the catalog, typed: GoalRepository makes the requests.
 */
interface GoalsDataSource {

    /** The incomplete goal messages of the category, through the cache when useCache is set. */
    fun getActiveGoals2(category: Category, useCache: Boolean): Single<CollectionModel<MessageModel>>

    /** The number of incomplete goal messages of the category. */
    fun getActiveGoalsCount2(category: Category): Single<Int>

    /** The catalog goal message with this key, if the catalog has one. */
    fun getCatalogGoal2(key: String, category: Category): Single<OptionalValue<CatalogMessageModel>>
}
