/*
 * A DefaultCache whose mapDomainModel maps every domain model to null.
 */
package app.dashboard4

import app.domain.DomainModel
import listitem.UiModel

class NullSectionMapper : DefaultCache {

    override fun mapDomainModel(domainModel: DomainModel): UiModel? {
        return null
    }
}
