/*
 * Maps wellbeing category key strings to the icon enum used by article items through one fixed
 * table of eight pairs, and also builds the inverse table from icon back to key.
 */
package app.coach.mapping

import app.articles.ui.ArticleCategoryIcon
import app.programs.model.WellbeingCategory

object CoachCategoryMapper {

    /**
     * Keys are the WellbeingCategory key strings; any category string not listed here has no icon.
     */
    private val domainToUiMap: Map<String, ArticleCategoryIcon> =
        mapOf(
            WellbeingCategory.ACTIVITY.key to ArticleCategoryIcon.ACTIVITY,
            WellbeingCategory.NUTRITION.key to ArticleCategoryIcon.NUTRITION,
            WellbeingCategory.SLEEP.key to ArticleCategoryIcon.SLEEP,
            WellbeingCategory.PHYSICAL_HEALTH.key to ArticleCategoryIcon.PHYSICAL_HEALTH,
            WellbeingCategory.MENTAL_WELLBEING.key to ArticleCategoryIcon.MENTAL_WELLBEING,
            WellbeingCategory.MINDFULNESS.key to ArticleCategoryIcon.MINDFULNESS,
            WellbeingCategory.SELF_CONTROL.key to ArticleCategoryIcon.SELF_CONTROL,
            WellbeingCategory.FINANCIAL.key to ArticleCategoryIcon.FINANCIAL
        )

    /**
     * Built by swapping each pair of the forward table; every icon appears once there, so no entry
     * is lost in the swap.
     */
    private val uiToDomainMap: Map<ArticleCategoryIcon, String> = domainToUiMap.entries.associate { (k, v) -> v to k }

    /**
     * Exact, case-sensitive key match; any string outside the eight keys returns null.
     */
    fun toUiCategory(category: String): ArticleCategoryIcon? {
        return domainToUiMap[category]
    }

}
