package achievements

/**
 * The user's latest and upcoming achievements, as FeaturesModule provides them.
 */
typealias AchievementRepository = app.achievements.AchievementRepository
