package app.mapping

import app.common.ScoreMapper
import app.domain.DomainModel
import listitem.UiModel

/**
 * A section mapper of a page: turns the domain models it knows into their list items and answers
 * null for any other model, so the next mapper of the page can take it.
 */
interface DomainUiMapper : ScoreMapper {
    override fun transform(domainModel: DomainModel): UiModel?
}
