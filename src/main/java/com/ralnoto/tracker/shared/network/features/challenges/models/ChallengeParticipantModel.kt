package com.ralnoto.tracker.shared.network.features.challenges.models

import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.ObjectModel

/**
 * The user's participation in a challenge: the challenge (object), the team joined (if any) and
 * the user's rank.
 */
data class ChallengeParticipantModel(
    val id: String? = null,
    val `object`: ObjectModel? = null,
    val team: ChallengeTeamModel? = null,
    val rank: Int? = null,
    val links: List<LinkModel>? = null
)
