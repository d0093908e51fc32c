package app.timeline

import app.domain.DomainModel
import java.util.Date

/**
 * Scores by day, in the order of the source map (the timeline source sorts it by date).
 */
data class HsTimelineDomainModel(val values: Map<Date, Int>, val allValuesFetched: Boolean) : DomainModel
