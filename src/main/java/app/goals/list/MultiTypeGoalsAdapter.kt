/*
 * Renders a mixed goals list in a RecyclerView, choosing a view holder for each UI model class.
 * The view type is the item's class-name hash, and onCreateViewHolder recovers the class by
 * finding the first current item with that hash, so holders can only be created for classes
 * present in items. onBindViewHolder casts the holder with as? and binds only on a match.
 * onViewRecycled lets holders that implement Callback react to being recycled.
 */
package app.goals.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.classNameHashCode
import app.goals.card2.CompletedGoalsViewHolder
import app.goals.card2.GoalCardViewHolder
import app.goals.card2.GoalsSectionViewHolder
import app.goals.card2.TitleViewHolder
import app.goals4.ActionModel
import app.goals4.AvailableGoalsUiModel
import app.goals4.CompletedGoalsUiModel
import app.goals4.GoalCategory
import app.goals4.GoalTitleUiModel
import app.goals4.JoinedGoalUiModel
import app.imageloading.ImageLoader
import app.ui.holder.ProgressHolder
import app.ui2.Callback
import brand.BrandTheme
import listitem.SpacingItem
import listitem.UiModel

class MultiTypeGoalsAdapter(
    private val imageDownloadService: ImageLoader,
    private val brandManager: BrandTheme,
    var category: GoalCategory?,
    private val onGoalClicked: (String, String) -> Unit,
    private val onJoinedGoalClicked: (ActionModel, String) -> Unit,
    private val onCategoryClicked: (GoalCategory) -> Unit,
    private val onCompetedGoalsClicked: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list does not notify the RecyclerView; the caller must trigger the notify
     * calls.
     */
    var items: List<UiModel> = emptyList()

    override fun getItemCount(): Int = items.size

    /**
     * All items of one class share one view type, so holders are reused across items of that
     * class.
     */
    override fun getItemViewType(position: Int): Int = items[position].classNameHashCode()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A holder whose type does not match the item is skipped silently by the as? casts, while
        // an item of an unlisted class throws NotImplementedError.
        if (item is SpacingItem) {
            (holder as? ProgressHolder)?.bind(
                item.startMargin, item.endMargin,
                item.visible
            )
        } else if (item is GoalTitleUiModel) {
            (holder as? TitleViewHolder)?.bind(item)
        } else if (item is JoinedGoalUiModel) {
            (holder as? GoalCardViewHolder)?.bind(
                item,
                imageLoader = imageDownloadService
            )
        } else if (item is AvailableGoalsUiModel) {
                // When the adapter has a category, it overwrites the model's activeCategory before
                // binding, so the change stays in the item itself; the last bind argument is true
                // for any section not at position 0.
                category?.let { item.activeCategory = it }
                (holder as? GoalsSectionViewHolder)?.bind(
                    item.goals, item.activeCategory, item.categories,
                    position > 0)
        } else if (item is CompletedGoalsUiModel) {
            (holder as? CompletedGoalsViewHolder)?.bind(item)
        } else throw NotImplementedError()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // If no current item has this hash, type is null and the else branch throws.
        return when (val type = items.firstOrNull { it.classNameHashCode() == viewType }) {
            is SpacingItem -> ProgressHolder.factory.create(parent)
            is GoalTitleUiModel -> TitleViewHolder.create(parent)
            is JoinedGoalUiModel -> GoalCardViewHolder.create(
                parent = parent, listener = onJoinedGoalClicked,
                brandManager = brandManager
            )
            is AvailableGoalsUiModel -> GoalsSectionViewHolder.create(
                parent = parent, brandManager = brandManager,
                imageDownloadService = imageDownloadService, onGoalClicked = onGoalClicked,
                onCategoryClicked = onCategoryClicked
            )
           is CompletedGoalsUiModel -> CompletedGoalsViewHolder.create(parent = parent, onCompetedGoalsClicked = onCompetedGoalsClicked)
            else -> throw NotImplementedError()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()

    }
}
