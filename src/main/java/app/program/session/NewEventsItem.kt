package app.program.session

import app.domain.DomainModel

/**
 * Empty state of the upcoming sessions: nothing joined yet.
 */
class NewEventsItem : DomainModel
