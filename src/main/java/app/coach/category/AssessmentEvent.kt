package app.coach.category

/**
 * A coach category (movement, sleep, the assessments ...) with its API string: the legacy
 * coach.Category.
 */
typealias AssessmentEvent = com.ralnoto.tracker.legacy.model.beans.coach.Category
