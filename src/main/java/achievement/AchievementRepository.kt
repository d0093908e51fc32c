package achievement

/**
 * The user's latest and upcoming achievements, as the home sections read them.
 */
typealias AchievementRepository = app.achievements.AchievementRepository
