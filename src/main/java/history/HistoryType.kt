package history

/**
 * The kind of a points booking, as the points history resource names it in its type field.
 */
enum class HistoryType(val value: String) {
    EARNED("earned"),
    SPENT("spent"),
    EXPIRED("expired");

    companion object {
        /**
         * The type of that name (case is ignored), or null for a type this app does not know.
         */
        fun fromString(type: String): HistoryType? = values().firstOrNull { it.value.equals(type, ignoreCase = true) }

        fun fromValue(type: String): HistoryType? = fromString(type)
    }
}
