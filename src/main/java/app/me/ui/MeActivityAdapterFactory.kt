package app.me.ui

import android.content.Context
import app.domain.DomainModel
import app.obvevel.ui.DomainItemMapper
import listitem.UiModel
import wellbeing.ui.ObveVelSectionUiModel
import wellbeing2.WellbeingScore

class MeActivityAdapterFactory(appContext: Context) : DomainItemMapper(appContext) {
  override fun transform(domainModel: DomainModel): UiModel? {
    // Only WellbeingScore gets an ObveVelSectionUiModel carrying its score. Every other model uses the
    // parent mapping.
    return (domainModel as? WellbeingScore)?.let { ObveVelSectionUiModel(it.score) } ?: super.transform(domainModel)
  }
}
