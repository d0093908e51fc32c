/*
 * Builds comma-separated strings of coach category names and looks a category up by its name.
 * allCategoryNames collects ten fixed categories and adds FINANCIAL only when the settings flag
 * allows it, then joins them through joinCategoryNames.
 */
package app.coach.category

import app.core.AppSettings
import com.ralnoto.tracker.legacy.model.beans.coach.Category

object CoachCategories {

    fun joinCategoryNames(vararg categories: Category): String {
        val sb = StringBuilder()
        for (category in categories) {
            // A comma goes before every name except the first, so two categories give "A,B"; no
            // categories give an empty string.
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(category.categoryString)
        }
        return sb.toString()
    }

    fun allCategoryNames(): String {
        val categories = ArrayList(
            listOf(
                Category.FENVERIA,
                Category.MENTAL,
                Category.MOVEMENT,
                Category.NUTRITION,
                Category.LIFESTYLE,
                Category.STRESS,
                Category.SLEEP,
                Category.SMOKING,
                Category.BODY,
                Category.MEDICAL
            )
        )

        if (AppSettings.showCoachFinancialCategory()) {
            categories.add(Category.FINANCIAL)
        }

        return joinCategoryNames(*categories.toTypedArray())
    }

    fun findByName(name: String?): Category {
        for (category in Category.values()) {
            if (category.categoryString == name) {
                return category
            }
        }
        // A null or unmatched name falls back to ALL_COACH_CATEGORIES rather than failing.
        return Category.ALL_COACH_CATEGORIES
    }
}
