/*
 * Converts a network comment into the app Comment model, copying text and times and mapping every
 * nested entity, sharing and link through the shared mappers.
 */
package app.mapping

import com.fenveria.model.Comment
import com.fenveria.network.model.CommentNetwork

object CommentMapper {

    fun map(commentNetwork: CommentNetwork): Comment {
        // object_, creator, client, subject and sharing are all mapped with no null checks, so a
        // network comment must carry each of them. Times, text, kind and valid pass through
        // unchanged.
        return Comment(
                object_ = EntityMapper.map(commentNetwork.object_),
                creator = EntityMapper.map(commentNetwork.creator),
                time = commentNetwork.time,
                id = commentNetwork.id,
                sharing = SharingMapper.toSharing(commentNetwork.sharing),
                kind = commentNetwork.kind,
                text = commentNetwork.text,
                client = EntityMapper.map(commentNetwork.client),
                subject = EntityMapper.map(commentNetwork.subject),
                expirationTime = commentNetwork.expirationTime,
                links = commentNetwork.links.map(LinkMapper::toLink),
                modificationTime = commentNetwork.modificationTime,
                valid = commentNetwork.valid
        )
    }
}
