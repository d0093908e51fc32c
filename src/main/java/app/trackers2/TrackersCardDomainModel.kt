package app.trackers2

import app.domain.DomainModel

/**
 * The card of a trackers section that invites the user to connect a tracker.
 */
open class TrackersCardDomainModel : DomainModel
