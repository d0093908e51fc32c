/*
 * Turns each domain section, in order, into at most one list row. A GoalFlagModel becomes a
 * TitleItem with the localized goals title, and every other section goes through a new
 * DomainModelMapper. Null results are dropped, so an empty collection gives an empty list.
 */
package app.sections

import android.content.Context
import app.domain.DomainModelCollection
import app.goals5.GoalFlagModel
import listitem.TitleItem
import listitem.UiModel
import mapping.DomainModelMapper
import res.ScoreLabels

class SectionItemMapper(
    private val appContext: Context
) {
    fun buildItems(domainModelCollection: DomainModelCollection): List<UiModel> {
        val result = mutableListOf<UiModel>()
        for (section in domainModelCollection.items) {
            val uiModel: UiModel? =
                if (section is GoalFlagModel) {
                    TitleItem(appContext.getString(ScoreLabels.category_goals_section_title))
                } else {
                    DomainModelMapper(appContext).map(section)
                }
            if (uiModel != null) {
                result.add(uiModel)
            }
        }
        return result
    }
}
