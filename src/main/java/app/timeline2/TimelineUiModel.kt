package app.timeline2

/**
 * The timeline screens name a page of health-score points TimelineUiModel and a point
 * TimelinePointUiModel: the same models as HsTimelineUiModel and HsTimelinePointUiModel.
 */
typealias TimelineUiModel = HsTimelineUiModel

typealias TimelinePointUiModel = HsTimelinePointUiModel
