package app.goals.domain

/**
 * One level of a catalog goal: its number, how important the catalog rates it, its duration in
 * days, texts, the target per period and whether it is the level offered first (selected).
 */
data class GoalLevelDomainModel(
    val level: Int,
    val importance: Double?,
    val duration: Int,
    val levelDescription: String?,
    val levelInfo: String?,
    val levelFrequency: String?,
    val levelTitle: String?,
    val periodCount: Int?,
    val selected: Boolean,
    val targetValue: Double?,
) {
    /**
     * The title completed goals show for their level.
     */
    val title: String? get() = levelTitle

    /**
     * Levels are numbered from 0, so the number is also the index of the level's badge.
     */
    val levelIndex: Int get() = level

    /**
     * The goal cards read the level under these names: the level offered first is the one the
     * level list scrolls to, its description, its periods to complete out of its days
     * (progress/target, e.g. "5/7"), and its title, which the level card shows where a link
     * would go.
     */
    val isScrollToMe: Boolean get() = selected
    val description: String? get() = levelDescription
    val progress: Int get() = periodCount ?: duration
    val target: Int get() = duration
    val deepLink: String? get() = levelTitle

    /*
     * The goal detail mapper's names: the day reached out of the level's days (e.g. 3 of 10),
     * the level number, its description and its title.
     */
    fun currentDay(): Int = progress
    fun totalDays(): Int = target
    fun level(): Int = level
    fun description(): String? = description
    fun title(): String? = title
}
