package domain

/**
 * The health-score changes of the last seven days, the last week and the last month; each is null
 * when it could not be loaded.
 */
data class HsSummaryDomainModel(
    val days: List<DayDomainModel>?,
    val week: DayDomainModel?,
    val month: DayDomainModel?
)
