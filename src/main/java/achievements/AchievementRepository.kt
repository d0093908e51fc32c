package achievements

/**
 * The user's latest and upcoming achievements, as FeaturesModule provides them
 * (app.achievements2.AchievementRepositoryImpl).
 */
interface AchievementRepository : app.achievements.AchievementRepository
