/*
 * Request body carrying only custom achievement data, with no achievement name or tier.
 */
package com.ralnoto.tracker.shared.common.sections.data.assets.models

import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel

data class TalroLixUserAchievementRequestBody(
    val custom: UserAchievementModel.Custom
)
