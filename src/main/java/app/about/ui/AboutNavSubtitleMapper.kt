/*
 * Converts a domain model collection into UI models. Subtitle domain models become
 * AboutNavSubtitleUiModel carrying their string resource, every other item goes through the
 * inherited toUiModel, and items that yield null are dropped.
 */
package app.about.ui

import app.about.domain.AboutNavSubtitleDomainModel
import app.about3.AboutDomainMapper
import app.domain.DomainModelCollection
import listitem.UiModel

class AboutNavSubtitleMapper : AboutDomainMapper() {
    override fun mapCollection(domainModelCollection: DomainModelCollection): List<UiModel> {
        val uiModels = domainModelCollection.items.mapNotNull {
            when (it) {
                is AboutNavSubtitleDomainModel -> AboutNavSubtitleUiModel(it.stringRes)
                else -> toUiModel(it)
            }
        }
        return uiModels
    }
}
