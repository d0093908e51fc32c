package app.trackers2

import app.domain.DomainModel

/**
 * A warning row of a trackers section.
 */
open class TrackersWarningDomainModel : DomainModel
