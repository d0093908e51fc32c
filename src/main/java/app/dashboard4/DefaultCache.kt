package app.dashboard4

import app.domain.DomainModel
import listitem.UiModel

/**
 * Maps the domain models of one screen section to the rows that show them.
 */
interface DefaultCache {

    /**
     * The row for [domainModel]; null when this section shows nothing for it.
     */
    fun mapDomainModel(domainModel: DomainModel): UiModel?

    /**
     * The same mapping as [mapDomainModel].
     */
    fun map(domainModel: DomainModel): UiModel? = mapDomainModel(domainModel)
}
