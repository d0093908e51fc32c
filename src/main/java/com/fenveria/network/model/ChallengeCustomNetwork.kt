package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * The flag has no default and is non-null, so every construction must state it explicitly.
 */
data class ChallengeCustomNetwork(
    @c_2("hideParticipantRanks")
    val hideParticipantRanks: Boolean
)
