/*
 * Describes an achievement by nullable id and name, with member progress and a limit flag
 * defaulting to false.
 */
package com.fenveria.points.data.models

data class RelatedAchievementModel(val achievementId : String?,
                                   val achievementName: String?,
                                   val limitReached: Boolean = false,
                                   val memberProgress: MemberProgressModel?)
