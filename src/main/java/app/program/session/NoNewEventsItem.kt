package app.program.session

import app.domain.DomainModel

/**
 * Empty state of the session history: nothing attended yet.
 */
class NoNewEventsItem : DomainModel
