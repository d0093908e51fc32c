/*
 * Converts a network challenge into the app Challenge model. Three private helpers turn the
 * aggregate, condition and key/value entries into their model types. mapChallenge applies them to
 * each list, and hands entities, media, links, custom settings and sharing to the other mappers.
 * Every list keeps its order and length.
 */
package app.mapping

import com.fenveria.model.Aggregates
import com.fenveria.model.Challenge
import com.fenveria.model.Conditions
import com.fenveria.model.KeyValue
import com.fenveria.network.model.AggregatesNetwork
import com.fenveria.network.model.ChallengeNetwork
import com.fenveria.network.model.ConditionsNetwork
import com.fenveria.network.model.KeyValueNetwork

object ChallengeMapper {

    /**
     * Copies the participant operator, field and team operator one to one; no values are checked
     * or changed.
     */
    private fun mapAggregates(network: AggregatesNetwork): Aggregates = Aggregates(
            participantOperator = network.participantOperator,
            field = network.field,
            teamOperator = network.teamOperator
    )

    /**
     * Copies a condition's field and its values as they are.
     */
    private fun mapConditions(network: ConditionsNetwork): Conditions = Conditions(
            values = network.values,
            field = network.field
    )

    /**
     * One parameter entry; key and value are copied unchanged.
     */
    private fun mapKeyValue(network: KeyValueNetwork): KeyValue = KeyValue(
            key = network.key,
            value = network.value
    )

    /**
     * client, subject and creator go through EntityMapper with no null check, so a network
     * challenge must carry all three. custom and sharing are optional: when absent they stay null,
     * and when present they are mapped through ChallengeCustomMapper and SharingMapper.
     */
    fun mapChallenge(challengeNetwork: ChallengeNetwork): Challenge {
        return Challenge(
                id = challengeNetwork.id,
                aggregates = challengeNetwork.aggregates.map(::mapAggregates),
                conditions = challengeNetwork.conditions.map(::mapConditions),
                modificationTime = challengeNetwork.modificationTime,
                collection = challengeNetwork.collection,
                valid = challengeNetwork.valid,
                client = EntityMapper.map(challengeNetwork.client),
                participantCount = challengeNetwork.participantCount,
                teamCount = challengeNetwork.teamCount,
                media = challengeNetwork.media.map(MediaMapper::toMedia),
                hasTeams = challengeNetwork.hasTeams,
                subject = EntityMapper.map(challengeNetwork.subject),
                name = challengeNetwork.name,
                creator = EntityMapper.map(challengeNetwork.creator),
                endTime = challengeNetwork.endTime,
                description = challengeNetwork.description,
                showTime = challengeNetwork.showTime,
                parameters = challengeNetwork.parameters.map(::mapKeyValue),
                expirationTime = challengeNetwork.expirationTime,
                kind = challengeNetwork.kind,
                links = challengeNetwork.links.map(LinkMapper::toLink),
                startTime = challengeNetwork.startTime,
                custom = challengeNetwork.custom?.let { ChallengeCustomMapper.map(it) },
                sharing = challengeNetwork.sharing?.let { SharingMapper.toSharing(it) }
        )
    }
}
