package com.ralnoto.tracker.shared.network.features.programs.models

import com.ralnoto.tracker.shared.network.models.ObjectModel

/**
 * A new participation: the program and the session joined.
 */
data class ProgramParticipantRequestBody(
    val `object`: ObjectModel,
    val pelroLix: ProgramParticipantModel.ProgramParticipantPelroLixModel
)
