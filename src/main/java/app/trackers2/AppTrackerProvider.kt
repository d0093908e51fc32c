package app.trackers2

/**
 * Shown above the list when several trackers are connected: the warning about data coming from
 * more than one tracker.
 */
class AppTrackerProvider : TrackersWarningDomainModel()
