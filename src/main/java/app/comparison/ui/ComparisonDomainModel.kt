package app.comparison.ui

import app.domain.DomainModel

/**
 * Domain model for comparison section data
 */
data class ComparisonDomainModel(
    val healthScore: Int?,
    val averageHealthScore: Int?
) : DomainModel
