package app.diet

import app.domain.DomainModel

/**
 * The diet the user chose, as the backend keeps it (for example "vegan").
 */
data class CustomDiet(val diet: String) : DomainModel
