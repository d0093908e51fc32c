/*
 * Value object for an upcoming achievement: nullable icon code and name, plus numeric progress.
 */
package app.achievements3

import app.domain.DomainModel

data class UpcomingAchievementDomainModel(
        val iconCode: String?,
        val name: String?,
        val progress: Double
) : DomainModel
