package app.metric.value

import app.domain.DomainModel

/**
 * The dashboard metrics of one load, in the order they were asked for.
 */
class TrackerItemHolder(val metrics: List<MetricValue>) : DomainModel {

    /** The metrics, as the dashboard mapper reads them. */
    val items: List<MetricValue> get() = metrics

    override fun equals(other: Any?): Boolean =
        this === other || (other is TrackerItemHolder && metrics == other.metrics)

    override fun hashCode(): Int = metrics.hashCode()

    override fun toString(): String = "TrackerItemHolder(metrics=$metrics)"
}
