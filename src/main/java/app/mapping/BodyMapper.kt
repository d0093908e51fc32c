/*
 * Converts a network body record into the app Body model, parsing the date of birth and mapping
 * nested entities, sharing and links through the shared mappers.
 */
package app.mapping

import com.fenveria.model.Body
import com.fenveria.network.model.BodyNetwork

object BodyMapper {

    fun map(bodyNetwork: BodyNetwork): Body {
        // A date of birth that DateParser cannot turn into a value makes the whole mapping throw
        // IllegalStateException rather than return a Body. sharing, creator, subject and client
        // are mapped only when present; a missing one stays null in the result.
        return Body(
                time = bodyNetwork.time,
                dateOfBirth = DateParser.parseDate(bodyNetwork.dateOfBirth) ?: throw IllegalStateException("incorrect date of birth"),
                sex = bodyNetwork.sex,
                height = bodyNetwork.height,
                sharing = bodyNetwork.sharing?.let { SharingMapper.toSharing(it) },
                creator = bodyNetwork.creator?.let { EntityMapper.map(it) },
                links = bodyNetwork.links.map(LinkMapper::toLink),
                id = bodyNetwork.id,
                expirationTime = bodyNetwork.expirationTime,
                modificationTime = bodyNetwork.modificationTime,
                subject = bodyNetwork.subject?.let { EntityMapper.map(it) },
                valid = bodyNetwork.valid,
                client = bodyNetwork.client?.let { EntityMapper.map(it) },
                kind = bodyNetwork.kind,
                source = bodyNetwork.source
                )
    }
}
