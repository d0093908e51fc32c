package categories

/**
 * The subcategories that goals are offered for, with the key the API uses for each.
 */
enum class GoalCategory(val key: String) {
    ACTIVITY("activity"),
    SLEEP("sleep"),
    SELF_CONTROL("selfcontrol"),
    MINDFULNESS("mindfulness"),
    NUTRITION("nutrition")
}
