/*
 * Value object for one latest achievement: icon code, name and earned date, each nullable.
 */
package app.achievements3

import app.domain.DomainModel

data class LatestAchievementDomainModel(
        val iconCode: String?,
        val name: String?,
        val earnedDate: String?
) : DomainModel
