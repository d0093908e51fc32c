package app.achievements4

import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel
import io.reactivex.Single

/**
 * The user's achievements as the server keeps them (AchievementsRepository): the next tier to
 * reach of each achievement, and every tier earned so far.
 */
interface AchievementsSource {

    /** The lowest unearned tier of each achievement the user has progress on. */
    fun getUpcomingAchievements(): Single<List<UserAchievementModel>>

    /** Every earned tier. */
    fun getEarnedAchievements(): Single<List<UserAchievementModel>>

    /** The achievements the user works on (the upcoming tiers), as the achievements card reads them. */
    fun getUserAchievements(): Single<List<UserAchievementModel>> = getUpcomingAchievements()

    /** The earned tiers, as the latest-achievement card reads them. */
    fun getEarnedUserAchievements(): Single<List<UserAchievementModel>> = getEarnedAchievements()
}
