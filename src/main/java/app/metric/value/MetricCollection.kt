package app.metric.value

/**
 * The dashboard metrics of one load, as the dashboard mapper reads them.
 */
typealias MetricCollection = TrackerItemHolder
