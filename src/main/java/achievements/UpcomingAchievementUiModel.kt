package achievements

/**
 * Holds the nullable icon code and title of one upcoming achievement.
 */
data class UpcomingAchievementUiModel(val iconCode: String?, val title: String?)
