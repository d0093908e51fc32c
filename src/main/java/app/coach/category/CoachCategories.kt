package app.coach.category

import app.core.AppSettings

object CoachCategories {

    /**
     * Joins the keys with commas and no trailing separator. No arguments give an empty string.
     */
    fun joinCategoryNames(vararg categories: AssessmentEvent): String {
        val sb = StringBuilder()
        for (category in categories) {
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
                AssessmentEvent.FENVERIA,
                AssessmentEvent.MENTAL,
                AssessmentEvent.MOVEMENT,
                AssessmentEvent.NUTRITION,
                AssessmentEvent.LIFESTYLE,
                AssessmentEvent.STRESS,
                AssessmentEvent.SLEEP,
                AssessmentEvent.SMOKING,
                AssessmentEvent.BODY,
                AssessmentEvent.MEDICAL
            )
        )

        // FINANCIAL is appended last, and only when the setting allows it.
        if (AppSettings.showCoachFinancialCategory()) {
            categories.add(AssessmentEvent.FINANCIAL)
        }

        return joinCategoryNames(*categories.toTypedArray())
    }

    /**
     * A null or unmatched name falls back to ALL. If two constants share a key, the first in
     * declaration order wins.
     */
    fun findByName(name: String?): AssessmentEvent {
        for (category in AssessmentEvent.values()) {
            if (category.categoryString == name) {
                return category
            }
        }
        return AssessmentEvent.ALL_COACH_CATEGORIES
    }
}
