/*
 * Builds the app's ChallengeCustom from its network form, carrying only the hideParticipantRanks
 * flag.
 */
package app.mapping

import com.fenveria.model.ChallengeCustom
import com.fenveria.network.model.ChallengeCustomNetwork

object ChallengeCustomMapper {

    fun map(customNetwork: ChallengeCustomNetwork): ChallengeCustom {
        return ChallengeCustom(customNetwork.hideParticipantRanks)
    }
}
