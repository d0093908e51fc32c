package app.indulgences

import app.domain.DomainModel

/**
 * The self-control (indulgences) subscore, rounded; null when there is none.
 */
data class IndulgencesScore(val potionScore: Int?) : DomainModel
