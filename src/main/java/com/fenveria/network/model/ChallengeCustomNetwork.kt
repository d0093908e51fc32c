/*
 * Holds whether a challenge hides participant ranks, under JSON key hideParticipantRanks.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class ChallengeCustomNetwork(
    @SerializedName("hideParticipantRanks")
    val hideParticipantRanks: Boolean
)
