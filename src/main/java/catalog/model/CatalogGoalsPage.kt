package catalog.model

import app.domain.DomainModel

/**
 * The available catalog goals of the chosen category, with the category selection they were
 * filtered by; one item of the available-goals collection.
 */
data class CatalogGoalsPage(
    val goals: List<CatalogGoalDomainModel>,
    val selection: GoalFilter,
) : DomainModel
