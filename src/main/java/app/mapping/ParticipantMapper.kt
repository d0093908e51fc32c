/*
 * Maps a ParticipantNetwork to a domain Participant, delegating entities, sharing and links to
 * their mappers.
 */
package app.mapping

import com.fenveria.model.Participant
import com.fenveria.network.model.ParticipantNetwork

object ParticipantMapper {

    fun toParticipant(participant: ParticipantNetwork): Participant = participant.run {
        // Null sharing or team stays null; subject and object_ always go through EntityMapper.
        Participant(id, kind, EntityMapper.map(subject), valid, sharing?.let { SharingMapper.toSharing(it) },
                modificationTime, EntityMapper.map(object_), joinTime, team?.let { EntityMapper.map(it) },
                rank, values, links.map { LinkMapper.toLink(it) })
    }
}
