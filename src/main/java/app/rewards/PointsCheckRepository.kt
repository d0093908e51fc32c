/*
 * Emits true when a loyalty campaign request limited to "1" returns any data entries.
 */
package app.rewards

import app.points.usecase.LoyaltyPointsChecker
import app.points2.PointsDataSource
import io.reactivex.Single

internal class PointsCheckRepository(
    private val pointsDataSource: PointsDataSource
) : LoyaltyPointsChecker {

    override fun hasLoyaltyPoints(): Single<Boolean> =
        mapOf("limit" to "1")
            .let(pointsDataSource::getLoyaltyCampaigns)
            .map { it.data.isNotEmpty() }
}
