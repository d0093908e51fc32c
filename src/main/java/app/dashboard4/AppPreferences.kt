package app.dashboard4

import app.domain.DomainModel
import listitem.UiModel

/**
 * Maps one domain model of a subcategory section to its list item; null for a model the mapper
 * does not handle, which callers skip. (The subcategory screens name this mapper AppPreferences.)
 */
interface AppPreferences {
    fun mapDomainModel(domainModel: DomainModel): UiModel?
}
