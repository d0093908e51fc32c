package domain

/**
 * The health-score change of one period: the total [value], its [segments] by category, and the
 * day (yyyy-MM-dd) it is dated.
 */
data class DayDomainModel(val segments: List<DeltaSegment>, val value: Int, val date: String)
