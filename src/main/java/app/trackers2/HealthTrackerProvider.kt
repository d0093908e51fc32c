package app.trackers2

/**
 * Heads every trackers section with its title.
 */
class HealthTrackerProvider : TrackersHeaderDomainModel()
