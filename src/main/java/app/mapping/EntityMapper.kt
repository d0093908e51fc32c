/*
 * Converts entities both ways between network and app form, mapping each link with LinkMapper and
 * copying kind and id.
 */
package app.mapping

import com.fenveria.model.Entity
import com.fenveria.network.model.EntityNetwork

object EntityMapper {

    /**
     * Network to model. Links keep their order.
     */
    fun map(entityNetwork: EntityNetwork): Entity {
        return Entity(
                links = entityNetwork.links.map(LinkMapper::toLink),
                kind = entityNetwork.kind,
                id = entityNetwork.id
        )
    }

    /**
     * Model to network, using toLinkNetwork for each link, so that map(mapToNetwork(e)) gives back
     * the same kind and id.
     */
    fun mapToNetwork(entity: Entity): EntityNetwork {
        return EntityNetwork(
                links = entity.links.map { LinkMapper.toLinkNetwork(it) },
                kind = entity.kind,
                id = entity.id
        )
    }
}
