package indulgences

import app.domain.DomainModel

/**
 * The self-control (indulgences) score of the user; null when there is none yet.
 */
data class TrackerItemHolder(val score: Int?) : DomainModel
