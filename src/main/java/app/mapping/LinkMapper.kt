package app.mapping

import com.fenveria.model.Link
import com.fenveria.network.model.LinkNetwork

object LinkMapper {

    /** The mapper itself, for callers that reach it as LinkMapper.instance. */
    val instance: LinkMapper
        get() = this

    /**
     * Carries only rel and href; toLinkNetwork is its exact inverse.
     */
    fun toLink(link: LinkNetwork): Link = link.run {
        Link(rel, href)
    }

    fun toLinkNetwork(link: Link): LinkNetwork = link.run {
        LinkNetwork(rel, href)
    }
}
