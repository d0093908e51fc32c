package app.cards

/**
 * Where a goal-state card leads when tapped.
 */
class CardLinks {
    sealed class Actions {
        /**
         * Opens the goals list, filtered to category when one is given (null: all goals).
         */
        data class Link(val category: String? = null) : Actions()
    }
}
