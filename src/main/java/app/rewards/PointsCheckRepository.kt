package app.rewards

import app.points.usecase.LoyaltyPointsChecker
import app.points2.PointsDataSource
import io.reactivex.Single as y_2

internal class PointsCheckRepository(
    private val pointsDataSource: PointsDataSource
) : LoyaltyPointsChecker {

    /**
     * Sends limit 1 and is true when any data comes back.
     */
    override fun hasLoyaltyPoints(): y_2<Boolean> =
        mapOf("limit" to "1")
            .let(pointsDataSource::getLoyaltyCampaigns)
            .map { it.data.isNotEmpty() }
}
