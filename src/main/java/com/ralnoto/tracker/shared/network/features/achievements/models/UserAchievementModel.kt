/*
 * Holds one user achievement record as immutable values; earnedTime, sharing, subject and custom
 * may be null, the rest may not.
 */
package com.ralnoto.tracker.shared.network.features.achievements.models

import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.SharingModel
import com.ralnoto.tracker.shared.network.models.SubjectModel

data class UserAchievementModel(
    val achievement: String,
    val expirationTime: String,

    val id: String,

    val kind: String,

    val links: List<LinkModel>,
    val modificationTime: String,
    val earnedTime: String?,
    val sharing: SharingModel?,
    val subject: SubjectModel?,
    val tier: Int,
    val valid: Boolean,
    val value: Double,
    val custom: Custom?
) {
    /**
     * When present, Custom always carries both fields non-null.
     */
    data class Custom(
        val showTime: String,
        val hideCount: Int
    )
}
