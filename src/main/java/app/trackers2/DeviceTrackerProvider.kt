package app.trackers2

/**
 * Shown when no tracker is connected: the card that leads to connecting one.
 */
class DeviceTrackerProvider : TrackersCardDomainModel()
