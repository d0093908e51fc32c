package app.metric.value

/**
 * The result of a dashboard metrics load is the metric holder itself.
 */
typealias MetricsResponse = TrackerItemHolder
