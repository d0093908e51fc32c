package sections

import app.domain.DomainModel

/**
 * One section of a list screen: the domain models it shows, in order.
 */
data class ComparisonSection(
    val items: List<DomainModel> = emptyList(),
) : DomainModel
