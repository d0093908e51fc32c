package app.dashboard3

import app.domain.DomainModelCollection

/**
 * An update of the dashboard section is the section's collection of metrics.
 */
typealias SessionUpdate = DomainModelCollection
