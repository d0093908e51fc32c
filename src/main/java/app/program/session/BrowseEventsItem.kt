package app.program.session

import app.domain.DomainModel

/**
 * Row that leads the user to browse the programs catalog.
 */
class BrowseEventsItem : DomainModel
