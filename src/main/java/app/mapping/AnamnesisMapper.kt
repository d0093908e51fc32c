/*
 * Converts a network anamnesis record into the app model by copying its scalar fields and
 * delegating nested parts to EntityMapper, SharingMapper and LinkMapper.
 */
package app.mapping

import com.fenveria.model.Anamnesis
import com.fenveria.network.model.AnamnesisNetwork

object AnamnesisMapper {

    fun map(anamnesisNetwork: AnamnesisNetwork): Anamnesis {
        // subject and sharing are passed straight to their mappers with no null check, so they
        // must be present. The short condition fields from lvh to cst are copied as they are.
        // links keeps its list order, with one LinkMapper.toLink result per network link.
        return Anamnesis(
                id = anamnesisNetwork.id,
                kind = anamnesisNetwork.kind,
                subject = EntityMapper.map(anamnesisNetwork.subject),
                valid = anamnesisNetwork.valid,
                sharing = SharingMapper.toSharing(anamnesisNetwork.sharing),
                modificationTime = anamnesisNetwork.modificationTime,
                time = anamnesisNetwork.time,
                lvh = anamnesisNetwork.lvh,
                dm2 = anamnesisNetwork.dm2,
                hyt = anamnesisNetwork.hyt,
                tht = anamnesisNetwork.tht,
                afn = anamnesisNetwork.afn,
                ckd = anamnesisNetwork.ckd,
                stk = anamnesisNetwork.stk,
                pmi = anamnesisNetwork.pmi,
                chf = anamnesisNetwork.chf,
                fcv = anamnesisNetwork.fcv,
                fdm = anamnesisNetwork.fdm,
                fmi = anamnesisNetwork.fmi,
                pht = anamnesisNetwork.pht,
                cst = anamnesisNetwork.cst,
                links = anamnesisNetwork.links.map(LinkMapper::toLink)
        )
    }
}
