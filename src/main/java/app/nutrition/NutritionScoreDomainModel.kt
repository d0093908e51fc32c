/*
 * Wraps a nutrition score as a domain model, and the value may be null.
 */
package app.nutrition

import app.domain.DomainModel

data class NutritionScoreDomainModel(val value: Int?) : DomainModel
