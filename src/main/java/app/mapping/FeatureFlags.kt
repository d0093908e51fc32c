/*
 * Holds a fixed lookup from each of eleven model classes to its network counterpart. The map is
 * built once, when the object is first used, and is handed out through networkClasses().
 */
package app.mapping

import com.fenveria.model.Activity
import com.fenveria.model.Anamnesis
import com.fenveria.model.Body
import com.fenveria.model.Challenge
import com.fenveria.model.ChallengeTeam
import com.fenveria.model.Comment
import com.fenveria.model.Media
import com.fenveria.model.Move
import com.fenveria.model.Participant
import com.fenveria.model.User
import com.fenveria.model.Weight
import com.fenveria.network.model.ActivityNetwork
import com.fenveria.network.model.AnamnesisNetwork
import com.fenveria.network.model.BodyNetwork
import com.fenveria.network.model.ChallengeNetwork
import com.fenveria.network.model.ChallengeTeamNetwork
import com.fenveria.network.model.CommentNetwork
import com.fenveria.network.model.MediaNetwork
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.ParticipantNetwork
import com.fenveria.network.model.UserNetwork
import com.fenveria.network.model.WeightNetwork

/**
 * Which network class the JSON of each model is read into; ModelCollectionMapper turns it back
 * into the model.
 */
object FeatureFlags {

    /**
     * Keys are the exact model classes, so a lookup with a subclass of a model finds no entry and
     * get returns null. mapOf keeps the listed order when iterated, and a key listed twice would
     * keep only its last value.
     */
    private val networkClasses: Map<Class<*>, Class<*>> = mapOf(
        User::class.java to UserNetwork::class.java,
        Body::class.java to BodyNetwork::class.java,
        Challenge::class.java to ChallengeNetwork::class.java,
        ChallengeTeam::class.java to ChallengeTeamNetwork::class.java,
        Comment::class.java to CommentNetwork::class.java,
        Media::class.java to MediaNetwork::class.java,
        Participant::class.java to ParticipantNetwork::class.java,
        Activity::class.java to ActivityNetwork::class.java,
        Move::class.java to MoveNetwork::class.java,
        Anamnesis::class.java to AnamnesisNetwork::class.java,
        Weight::class.java to WeightNetwork::class.java
    )

    /**
     * Returns the same instance on every call, typed as Kotlin's read-only Map. A new model needs
     * its pair added above, or lookups for it find nothing.
     */
    fun networkClasses(): Map<Class<*>, Class<*>> = networkClasses
}
