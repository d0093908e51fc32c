/*
 * Turns network payloads into domain Identifiable objects by dispatching on a requested domain
 * Class to the matching per-type mapper. toIdentifiable handles a single BaseNetwork, while
 * toCollection maps every element of a CollectionNetwork the same way and pairs the results with
 * the converted links. The caller must pass a Class that matches the payload's runtime type, since
 * each branch casts to the expected network class without checking.
 */
package app.mapping

import com.fenveria.model.Activity
import com.fenveria.model.Anamnesis
import com.fenveria.model.Body
import com.fenveria.model.Challenge
import com.fenveria.model.ChallengeTeam
import com.fenveria.model.Collection
import com.fenveria.model.Comment
import com.fenveria.model.Identifiable
import com.fenveria.model.Media
import com.fenveria.model.Move
import com.fenveria.model.Participant
import com.fenveria.model.User
import com.fenveria.model.Weight
import com.fenveria.network.model.ActivityNetwork
import com.fenveria.network.model.AnamnesisNetwork
import com.fenveria.network.model.BaseNetwork
import com.fenveria.network.model.BodyNetwork
import com.fenveria.network.model.ChallengeNetwork
import com.fenveria.network.model.ChallengeTeamNetwork
import com.fenveria.network.model.CollectionNetwork
import com.fenveria.network.model.CommentNetwork
import com.fenveria.network.model.MediaNetwork
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.ParticipantNetwork
import com.fenveria.network.model.UserNetwork
import com.fenveria.network.model.WeightNetwork

object ModelCollectionMapper {
    /**
     * The Class is compared by equality, so a subclass of a listed model falls to the else branch
     * and throws IllegalArgumentException; a payload of the wrong network type fails the cast with
     * ClassCastException.
     */
    fun toIdentifiable(baseNetwork: BaseNetwork, type: Class<*>): Identifiable {
        return when (type) {
            User::class.java -> UserMapper.toUser(baseNetwork as UserNetwork)
            Body::class.java -> BodyMapper.map(baseNetwork as BodyNetwork)
            Challenge::class.java -> ChallengeMapper.mapChallenge(baseNetwork as ChallengeNetwork)
            ChallengeTeam::class.java -> ChallengeTeamMapper.map(baseNetwork as ChallengeTeamNetwork)
            Comment::class.java -> CommentMapper.map(baseNetwork as CommentNetwork)
            Media::class.java -> MediaMapper.toMedia(baseNetwork as MediaNetwork)
            Participant::class.java -> ParticipantMapper.toParticipant(baseNetwork as ParticipantNetwork)
            Anamnesis::class.java -> AnamnesisMapper.map(baseNetwork as AnamnesisNetwork)
            else -> throw IllegalArgumentException("Class $type not accepted as argument")
        }
    }

    /**
     * Accepts Activity, Move and Weight in addition to the types toIdentifiable handles; an empty
     * data list yields an empty data collection, and links are mapped either way.
     */
    fun toCollection(collectionNetwork: CollectionNetwork<*>, type: Class<*>): Collection<Identifiable> {
        val data = collectionNetwork.data.map {
            // The type check runs per element, so an unaccepted type throws on the first element,
            // and does not throw at all when data is empty.
            return@map when (type) {
                User::class.java -> UserMapper.toUser(it as UserNetwork)
                Body::class.java -> BodyMapper.map(it as BodyNetwork)
                Challenge::class.java -> ChallengeMapper.mapChallenge(it as ChallengeNetwork)
                ChallengeTeam::class.java -> ChallengeTeamMapper.map(it as ChallengeTeamNetwork)
                Comment::class.java -> CommentMapper.map(it as CommentNetwork)
                Media::class.java -> MediaMapper.toMedia(it as MediaNetwork)
                Participant::class.java -> ParticipantMapper.toParticipant(it as ParticipantNetwork)
                Activity::class.java -> ActivityMapper.map(it as ActivityNetwork)
                Move::class.java -> MoveMapper.toMove(it as MoveNetwork)
                Anamnesis::class.java -> AnamnesisMapper.map(it as AnamnesisNetwork)
                Weight::class.java -> WeightMapper.toWeight(it as WeightNetwork)
                else -> throw IllegalArgumentException("Class $type not accepted as argument")
            }
        }
        val links = collectionNetwork.links.map { LinkMapper.toLink(it) }

        return Collection(data, links)
    }
}
