/*
 * Converts a WeightNetwork record into the Weight model, sending the subject, creator and client
 * through EntityMapper, links through LinkMapper and sharing through SharingMapper, while times,
 * mass, fat mass, validity and source are copied unchanged.
 */
package app.mapping

import com.fenveria.model.Weight
import com.fenveria.network.model.WeightNetwork

object WeightMapper {

    fun toWeight(weightNetwork: WeightNetwork): Weight {
        return Weight(
            weightNetwork.time,
            weightNetwork.modificationTime,
            EntityMapper.map(weightNetwork.subject),
            weightNetwork.kind,
            weightNetwork.id,
            weightNetwork.links.map {
                LinkMapper.toLink(it)
            },
            EntityMapper.map(weightNetwork.creator),
            weightNetwork.mass,
            weightNetwork.fatMass,
            EntityMapper.map(weightNetwork.client),
            weightNetwork.valid,
            weightNetwork.expirationTime,
            SharingMapper.toSharing(weightNetwork.sharing),
            weightNetwork.source
        )
    }

}
