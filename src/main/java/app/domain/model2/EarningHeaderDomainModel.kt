/*
 * Domain model that pairs a balance amount with a URI string.
 */
package app.domain.model2

import app.domain.DomainModel

data class EarningHeaderDomainModel(
    val balance: Double,
    val uri: String
) : DomainModel
