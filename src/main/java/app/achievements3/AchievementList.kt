package app.achievements3

import app.domain.DomainModel

/**
 * The upcoming achievements, in the order they are shown.
 */
data class AchievementList(
    val items: List<UpcomingAchievementDomainModel>
) : DomainModel
