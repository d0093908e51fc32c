package app.coach.category

/**
 * The assessment events (and other coach categories) are the legacy coach categories.
 */
typealias AssessmentEvent = com.ralnoto.tracker.legacy.model.beans.coach.Category
