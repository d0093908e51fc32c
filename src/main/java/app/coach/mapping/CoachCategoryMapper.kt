package app.coach.mapping

import app.articles.ui.ArticleCategoryIcon
import app.programs.model.WellbeingCategory as ArticleCategory2

object CoachCategoryMapper {

    /**
     * Keys are the ArticleCategory2 key strings; any category string not listed here has no icon.
     */
    private val domainToUiMap: Map<String, ArticleCategoryIcon> =
        mapOf(
            ArticleCategory2.ACTIVITY.key to ArticleCategoryIcon.ACTIVITY,
            ArticleCategory2.NUTRITION.key to ArticleCategoryIcon.NUTRITION,
            ArticleCategory2.SLEEP.key to ArticleCategoryIcon.SLEEP,
            ArticleCategory2.PHYSICAL_HEALTH.key to ArticleCategoryIcon.PHYSICAL_HEALTH,
            ArticleCategory2.MENTAL_WELLBEING.key to ArticleCategoryIcon.MENTAL_WELLBEING,
            ArticleCategory2.MINDFULNESS.key to ArticleCategoryIcon.MINDFULNESS,
            ArticleCategory2.SELF_CONTROL.key to ArticleCategoryIcon.SELF_CONTROL,
            ArticleCategory2.FINANCIAL.key to ArticleCategoryIcon.FINANCIAL
        )

    /**
     * Built by inverting the map above, so it holds one entry per icon only while every icon
     * appears once.
     */
    private val uiToDomainMap: Map<ArticleCategoryIcon, String> = domainToUiMap.entries.associate { (k, v) -> v to k }

    /**
     * Returns null for any unlisted key, including a different letter case.
     */
    fun toUiCategory(category: String): ArticleCategoryIcon? {
        return domainToUiMap[category]
    }

}
