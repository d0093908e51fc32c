/*
 * Builds a domain Media from a MediaNetwork, handing entities, links and sharing to their mappers
 * and converting formats with a private helper.
 */
package app.mapping

import com.fenveria.model.Format
import com.fenveria.model.Media
import com.fenveria.network.model.FormatNetwork
import com.fenveria.network.model.MediaNetwork

object MediaMapper {

    private fun toFormat(format: FormatNetwork): Format {
        return format.run {
            Format(width, contentType, type, href, height)
        }
    }

    fun toMedia(mediaNetwork: MediaNetwork): Media {
        return mediaNetwork.run {
            // Arguments are positional, so their order must match the Media constructor; a null
            // formats list stays null rather than becoming empty.
            Media(id, expirationTime, modificationTime, EntityMapper.map(object_), type, time,
                    EntityMapper.map(creator), links.map { LinkMapper.toLink(it) }, valid,
                    EntityMapper.map(client), SharingMapper.toSharing(sharing), kind,
                    formats?.map { toFormat(it) }, EntityMapper.map(subject))
        }
    }
}
