/*
 * Maps between category strings and the GoalCategory UI enum through one insertion-ordered table,
 * whose declaration order also sets the display order of category lists. The reverse table is
 * derived from it, and lookups in either direction return null for unknown values.
 */
package goal.card.mapper

import categories.GoalCategoryType
import com.ralnoto.tracker.legacy.utils.Logger2
import app.goals4.GoalCategory

object GoalCategoryMapper {
    fun toUiCategory(category: String) = domainToUiMap[category]

    fun toUiCategories(categories: List<String>): List<GoalCategory> {
        // Unknown strings get index -1 and sort first, but mapNotNull then drops them; duplicates
        // are kept.
        return categories.sortedWith(CategoryOrderComparator).mapNotNull(domainToUiMap::get)
    }

    fun toDomainCategory(goalCategoryTypeUiModel: GoalCategory) = uiToDomainMap[goalCategoryTypeUiModel].also {
        // Logs, then returns null, when a UI category has no domain string.
        if (it == null) Logger2.logInfo("Cannot find goal category for ${goalCategoryTypeUiModel.name}")
    }

    private val domainToUiMap = linkedMapOf(
        GoalCategoryType.ALL.value to GoalCategory.ALL,
        GoalCategoryType.ACTIVITY.value to GoalCategory.ACTIVITY,
        GoalCategoryType.PHYSICAL_HEALTH.value to GoalCategory.PHYSICAL_HEALTH,
        GoalCategoryType.NUTRITION.value to GoalCategory.NUTRITION,
        GoalCategoryType.SLEEP.value to GoalCategory.SLEEP,
        GoalCategoryType.MENTAL_WELLBEING.value to GoalCategory.MENTAL_WELLBEING,
        GoalCategoryType.MINDFULNESS.value to GoalCategory.MINDFULNESS,
        GoalCategoryType.SELF_CONTROL.value to GoalCategory.SELF_CONTROL,
    )

    /**
     * Must stay below domainToUiMap, since object properties initialize top to bottom.
     */
    private val uiToDomainMap = domainToUiMap.entries.associate { (key, value) -> value to key }

    // Orders categories as they are declared in domainToUiMap
    private object CategoryOrderComparator : Comparator<String> {
        override fun compare(first: String?, second: String?): Int {
            // indexOf scans the keys linearly, and a null or unknown string gives -1.
            val firstIndex = domainToUiMap.keys.indexOf(first)
            val secondIndex = domainToUiMap.keys.indexOf(second)
            return compareValues(firstIndex, secondIndex)
        }
    }
}
