package app.trackers2

import app.domain.DomainModel

/**
 * Carries one connection plus the full connection list; no field is nullable.
 */
data class TrackersLastSyncDomainModel(
    val trackerName: String, // never null
    val lastSyncTime: String, // never null
    val connection: TrackerConnectionDomainModel, // never null
    val allConnections: List<TrackerConnectionDomainModel>, // never null
    val seeAllTrackersFlag: Boolean
): DomainModel
