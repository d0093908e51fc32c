/*
 * Groups nullable body measurements as one domain model; each may be missing.
 */
package app.domain.model

import app.domain.DomainModel

data class BodyPhysicalValuesDomainModel(
    val weight: Double?,
    val bmi: Double?,
    val waist: Double?,
    val fatMass: Double?,
    val height: Double?
) : DomainModel
