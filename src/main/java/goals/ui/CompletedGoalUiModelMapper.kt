/*
 * Turns a completed goal domain model into its list UI model. It parses the image string into a
 * Uri and builds level info only when a level exists. Any other kind of domain model yields null,
 * so callers can pass it mixed input and drop what it cannot map.
 */
package goals.ui

import android.content.Context
import android.net.Uri
import app.common.ScoreMapper
import app.domain.DomainModel
import app.goals.ui3.Dimens
import goal.CompletedGoalDomainModel
import app.goals.domain.GoalLevelDomainModel
import listitem.UiModel

class CompletedGoalUiModelMapper(private val context: Context): ScoreMapper {

    /**
     * Picks the level drawable by levelIndex from five fixed resources. An index outside 0..4,
     * such as 5 or -1, gives a null drawable, which makes the view holder hide both level views.
     */
    private fun createLevel(levelDomain: GoalLevelDomainModel): CompletedGoalLevelUiModel {
        val drawables = listOf (
            context.getDrawable(Dimens.goalLevel1),
            context.getDrawable(Dimens.goalLevel2),
            context.getDrawable(Dimens.goalLevel3),
            context.getDrawable(Dimens.goalLevel4),
            context.getDrawable(Dimens.goalLevel5)
        )
        return CompletedGoalLevelUiModel(
            title = levelDomain.title,
            drawable = drawables.getOrNull(levelDomain.levelIndex)
        )
    }

    override fun transform(domainModel: DomainModel): UiModel? {
        if (domainModel is CompletedGoalDomainModel) {
            return CompletedGoalUiModel (
                id = domainModel.id,
                image = domainModel.imageUri?.let { Uri.parse(it) },
                title = domainModel.title,
                key = domainModel.key,
                completionTime = domainModel.completionTime,
                level = domainModel.level?.let { createLevel(it) }
            )
        }
        return null
    }
}
