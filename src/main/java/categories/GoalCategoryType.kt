package categories

/**
 * The goal categories as the goal catalog names them. ALL is the empty category: filtering the
 * available goals by it keeps every goal.
 */
enum class GoalCategoryType(val value: String) {
    ALL(""),
    ACTIVITY("activity"),
    PHYSICAL_HEALTH("physical_health"),
    NUTRITION("nutrition"),
    SLEEP("sleep"),
    MENTAL_WELLBEING("mental_wellbeing"),
    MINDFULNESS("mindfulness"),
    SELF_CONTROL("self_control");

    /** The category as goal links and screens pass it on (CATEGORY_FILTER_KEY). */
    val key: String get() = value

    /** The category string goals carry; ALL is the empty string, which matches every goal. */
    val categoryName: String get() = value
}
