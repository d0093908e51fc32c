package catalog.model

/**
 * The category the available goals are filtered by (empty: all) and the categories to choose from.
 */
data class GoalFilter(
    val activeCategory: String,
    val categories: List<String>,
)
