package app.about3

import app.domain.DomainModelCollection
import listitem.UiModel

/**
 * Turns the about/help entries into the rows the about list shows.
 */
interface AboutNavUiModelMapper {

    fun mapCollection(domainModelCollection: DomainModelCollection): List<UiModel>
}
