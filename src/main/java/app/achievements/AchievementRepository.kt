package app.achievements

import app.achievements3.AchievementList
import app.achievements3.LatestAchievementDomainModel
import io.reactivex.Single

/**
 * The user's achievements as the home screen shows them: the most recently earned one and the
 * three closest to being earned.
 */
interface AchievementRepository {

    fun getThreeUpcomingAchievements(): Single<AchievementList>

    fun getLatestAchievement(): Single<LatestAchievementDomainModel>
}
