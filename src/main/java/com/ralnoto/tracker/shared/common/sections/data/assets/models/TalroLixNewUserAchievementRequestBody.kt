/*
 * Request body naming an achievement and its tier, plus custom data from
 * UserAchievementModel.Custom.
 */
package com.ralnoto.tracker.shared.common.sections.data.assets.models

import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel

data class TalroLixNewUserAchievementRequestBody(
    val achievement: String,
    val tier: Int,
    val custom: UserAchievementModel.Custom
)
