/*
 * Converts a network challenge team into the app ChallengeTeam model, copying counts, rank and
 * values and mapping entities, sharing and links through the shared mappers.
 */
package app.mapping

import com.fenveria.model.ChallengeTeam
import com.fenveria.network.model.ChallengeTeamNetwork

object ChallengeTeamMapper {

    fun map(challengeTeamNetwork: ChallengeTeamNetwork): ChallengeTeam {
        // subject, object_ and sharing are mapped without null checks, so each must be present.
        // links gives one mapped link for each network link, in the same order.
        return ChallengeTeam(
                id = challengeTeamNetwork.id,
                kind = challengeTeamNetwork.kind,
                subject = EntityMapper.map(challengeTeamNetwork.subject),
                valid = challengeTeamNetwork.valid,
                sharing = SharingMapper.toSharing(challengeTeamNetwork.sharing),
                modificationTime = challengeTeamNetwork.modificationTime,
                object_ = EntityMapper.map(challengeTeamNetwork.object_),
                name = challengeTeamNetwork.name,
                participantCount = challengeTeamNetwork.participantCount,
                rank = challengeTeamNetwork.rank,
                values = challengeTeamNetwork.values,
                links = challengeTeamNetwork.links.map(LinkMapper::toLink)
        )
    }
}
