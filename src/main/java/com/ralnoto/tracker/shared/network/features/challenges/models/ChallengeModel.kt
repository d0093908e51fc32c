package com.ralnoto.tracker.shared.network.features.challenges.models

import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.MediumModel

/**
 * A social challenge: its name, period (ISO-8601 times), whether it is played in teams, how many
 * participants and teams it has, its media and links.
 */
data class ChallengeModel(
    val id: String? = null,
    val kind: String? = null,
    val name: String = "",
    val description: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val hasTeams: Boolean = false,
    val participantCount: Int? = null,
    val teamCount: Int? = null,
    val media: List<MediumModel?>? = null,
    val links: List<LinkModel>? = null,
    /** The collection the challenge entries go to, e.g. "media" for photo challenges. */
    val collection: String = ""
)
