/*
 * Turns catalog domain models into goal-card UI models. A whole catalog page becomes an
 * available-goals model with one card per goal, the mapped active category and an ordered category
 * list, while a single catalog goal becomes one card. buildCard builds each card from strings and
 * drawables loaded through the injected context, and calls buildIcons for the header icons and
 * buildProgressItems for the per-level rows. Category strings go through GoalCategoryMapper, and
 * all header icons share one bounds rectangle held in the companion object; any other domain model
 * yields null.
 */
package goal.card.mapper

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import app.common.ScoreMapper
import app.common.dpToPxInt
import app.domain.DomainModel
import app.ui2.TemplateFormatter
import catalog.model.CatalogGoalsPage
import catalog.model.CatalogGoalDomainModel
import app.goals.domain.GoalLevelDomainModel
import app.goals.ui3.Dimens
import app.goals.ui3.ResIds
import app.goals4.AvailableGoalsUiModel
import app.goals4.BannerUiModel
import app.goals4.CatalogGoalUiModel
import app.goals4.GoalLevelUiModel
import listitem.UiModel
import app.resources.DrawableIds
import app.resources.StyleIds

class GoalCardsMapper(private val context: Context) : ScoreMapper {
    /**
     * Collects at most two icons, the category icon first and then the lock icon. A category with
     * no mapping or a 0 icon resource is skipped, as is any drawable the context fails to load, so
     * a goal with neither icon yields an empty list. Each icon gets the shared iconBounds, since a
     * Drawable draws into its bounds.
     */
    private fun buildIcons(goal: CatalogGoalDomainModel): List<Drawable?> {
        val icons = mutableListOf<Drawable?>()
        val iconRes = GoalCategoryMapper.toUiCategory(goal.category)?.iconRes
        if (iconRes != null && iconRes != 0) {
            context.getDrawable(iconRes)?.let { icons += it }
        }
        if (goal.isLocked) {
            context.getDrawable(Dimens.ic_highlight)?.let { icons += it }
        }
        icons.forEach { it?.setBounds(iconBounds) }
        return icons
    }

    private fun buildCard(goal: CatalogGoalDomainModel): CatalogGoalUiModel {
        // The days_count slot of the duration template is filled with goal.durationDays.
        val durationText = TemplateFormatter.format(
            context.getString(ResIds.goals_card_duration),
            "days_count" to goal.durationDays
        )
        // The ineligibility banner is always built, and this flag only toggles its visibility and
        // clickability. The same flag drives isGoalLocked, whereas the lock icon in buildIcons
        // follows isLocked.
        val isIneligible = goal.isIneligible
        val bannerModel = BannerUiModel(
            title = context.getString(ResIds.ineligible_banner_title),
            style = StyleIds.banner_text,
            contentTextStyle = StyleIds.negative_container,
            icon = DrawableIds.ic_banner,
            isVisible = isIneligible,
            isClickable = isIneligible
        )

        return CatalogGoalUiModel(
            image = goal.imageUrl?.let { Uri.parse(it) },
            title = goal.title,
            progressText = goal.shortDescription,
            description = goal.description,
            enrollSelectionTitle = goal.key,
            durationText = durationText,
            icons = buildIcons(goal),
            objectiveDescription = goal.objectiveDescription,
            progressItems = buildProgressItems(goal),
            isGoalLocked = isIneligible,
            banner = bannerModel,
        )
    }

    /**
     * Builds one row per level, in order. The six drawables are loaded once per call rather than
     * once per level. Level icons are matched by position, so any level past the fifth gets a null
     * icon.
     */
    private fun buildProgressItems(goal: CatalogGoalDomainModel): List<GoalLevelUiModel> {
        val iconRing = context.getDrawable(Dimens.ic_highlight)
        val iconList = listOf(
            context.getDrawable(Dimens.ic_level_1),
            context.getDrawable(Dimens.ic_level_2),
            context.getDrawable(Dimens.ic_level_3),
            context.getDrawable(Dimens.ic_level_4),
            context.getDrawable(Dimens.ic_level_5),
        )

        val levels = goal.levels
        // indexOfFirst returns -1 when no level has isScrollToMe, and then no row is current; if
        // several levels have the flag, only the first is current.
        val currentLevelIndex = levels.indexOfFirst(GoalLevelDomainModel::isScrollToMe)

        return levels.mapIndexed { i, level ->
            val medals = if (iconRing != null && level.isScrollToMe) {
                listOf(iconRing)
            } else {
                emptyList()
            }

            // Reuses the card duration template, with days_count filled by progress over target;
            // for example, progress 3 and target 10 give "3/10".
            val levelDurationText = TemplateFormatter.format(
                context.getString(ResIds.goals_card_duration),
                "days_count" to "${level.progress}/${level.target}"
            )

            GoalLevelUiModel(
                level = level.level,
                durationText = levelDurationText,
                description = level.description,
                icon = iconList.getOrNull(i),
                deepLink = level.deepLink,
                medals = medals,
                isCurrent = currentLevelIndex == i,
            )
        }
    }

    override fun transform(domainModel: DomainModel): UiModel? {
        return when (domainModel) {
            is CatalogGoalsPage -> {
                // Yields null when the active category string has no mapping.
                val activeCategory = GoalCategoryMapper.toUiCategory(domainModel.selection.activeCategory)
                // Sorted into GoalCategoryMapper's declared order, with unrecognized strings
                // dropped.
                val categories = GoalCategoryMapper.toUiCategories(domainModel.selection.categories)
                AvailableGoalsUiModel(
                    goals = domainModel.goals.map(::buildCard),
                    activeCategory = activeCategory,
                    categories = categories,
                )
            }

            is CatalogGoalDomainModel -> buildCard(domainModel)
            else -> null
        }
    }

    companion object {
        /**
         * A 32.dpToPxInt() square anchored at the origin, created once and applied to every card
         * header icon.
         */
        private val iconBounds = Rect(
            0,
            0,
            32.dpToPxInt(),
            32.dpToPxInt()
        )
    }
}
