package app.coach.category

/**
 * The assessment events (and other coach categories) are the legacy coach categories.
    }

    /**
 * A coach category (movement, sleep, the assessments ...) with its API string: the legacy
 * coach.Category.
 */
typealias AssessmentEvent = com.ralnoto.tracker.legacy.model.beans.coach.Category
