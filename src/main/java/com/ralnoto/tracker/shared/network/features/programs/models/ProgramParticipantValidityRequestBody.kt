package com.ralnoto.tracker.shared.network.features.programs.models

/**
 * Makes an existing (possibly deleted) participation valid again.
 */
data class ProgramParticipantValidityRequestBody(
    val valid: Boolean = true
)
