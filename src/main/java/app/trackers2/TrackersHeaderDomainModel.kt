package app.trackers2

import app.domain.DomainModel

/**
 * The title row heading a trackers section.
 */
open class TrackersHeaderDomainModel : DomainModel
