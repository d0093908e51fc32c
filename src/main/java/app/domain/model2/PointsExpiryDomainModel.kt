/*
 * Domain model for earned points, their expiration date and a flag.
 */
package app.domain.model2

import app.domain.DomainModel

data class PointsExpiryDomainModel(
    val earned: Double,
    val expirationDate: String?,
    val isMultipleExpires: Boolean
) : DomainModel
