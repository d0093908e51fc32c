package com.ralnoto.tracker.shared.network.features.programs.models

import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.ObjectModel

/**
 * The user's participation in a program (object) and the session joined (pelroLix).
 */
data class ProgramParticipantModel(
    val id: String? = null,
    val `object`: ObjectModel = ObjectModel(),
    val pelroLix: ProgramParticipantPelroLixModel? = null,
    val valid: Boolean? = null,
    val links: List<LinkModel>? = null
) {
    /** The session a participation is for. */
    data class ProgramParticipantPelroLixModel(
        val id: String? = null,
        val kind: String? = null
    )
}
