/*
 * Converts sharing settings between network and model forms in both directions, copying the
 * public, group and user values as they are and mapping each subject through EntityMapper.
 */
package app.mapping

import com.fenveria.model.Sharing
import com.fenveria.network.model.SharingNetwork

object SharingMapper {

    fun toSharing(sharingNetwork: SharingNetwork): Sharing {
        return Sharing(
            sharingNetwork.public,
            sharingNetwork.group,
            sharingNetwork.user,
            sharingNetwork.subjects.map {
                EntityMapper.map(it)
            }
        )
    }

    /**
     * Inverse of toSharing, using EntityMapper.mapToNetwork for each subject.
     */
    fun toSharingNetwork(sharing: Sharing): SharingNetwork {
        return SharingNetwork(
            sharing.public,
            sharing.group,
            sharing.user,
            sharing.subjects.map {
                EntityMapper.mapToNetwork(it)
            }
        )
    }

}
