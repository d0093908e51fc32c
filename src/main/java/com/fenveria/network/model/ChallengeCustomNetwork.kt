package com.fenveria.network.model

import p9.c_2

/**
 * The flag has no default and is non-null, so every construction must state it explicitly.
 */
data class ChallengeCustomNetwork(
    @c_2("hideParticipantRanks")
    val hideParticipantRanks: Boolean
)
