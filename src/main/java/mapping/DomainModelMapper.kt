package mapping

import android.content.Context
import app.activegoals.GoalsLimitModel
import app.cards.CardLinks
import app.domain.DomainModel
import app.goals.model.GoalProgressTargetModel
import app.goals5.GoalCategoryModel
import app.goals5.GoalsCategoryModel
import app.goalstates.LimitedStateUiModel
import app.goalstates.ManageGoalsUiModel
import app.goalstates.NoGoalsUiModel
import app.resources.R
import app.ui2.TemplateFormatter
import goal.card.mapper.GoalItemMapper
import listitem.UiModel

/**
 * Maps the items of a category's goals section (the running goals and the state rows around
 * them) to their list items; any other model gives null.
 */
class DomainModelMapper(private val context: Context) {

    fun map(domainModel: DomainModel): UiModel? = when (domainModel) {
        is GoalProgressTargetModel -> GoalItemMapper(context, false).transform(domainModel)
        is GoalsLimitModel -> {
            // The link text closes the message and is also the part that opens the goals list.
            val linkText = context.getString(R.string.goal_limited_state_link_text)
            LimitedStateUiModel(
                context.getString(R.string.goal_limited_state_body_text) + " " + linkText,
                linkText,
                CardLinks.Actions.Link()
            )
        }
        is GoalsCategoryModel -> ManageGoalsUiModel(context.getString(R.string.manage_goals), CardLinks.Actions.Link())
        is GoalCategoryModel -> {
            val linkText = TemplateFormatter.format(
                context.getString(R.string.goal_no_goals_state_link_text), "category" to "")
            val description = TemplateFormatter.format(
                context.getString(R.string.goal_no_goals_state_body_text), "category" to "")
            NoGoalsUiModel("$description $linkText", linkText, CardLinks.Actions.Link(domainModel.goalCategory))
        }
        else -> null
    }
}
