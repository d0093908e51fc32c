package app.programs4

import app.domain.DomainModel

/**
 * Row standing for a page of programs still being loaded.
 */
class ProgramsLoadingItem : DomainModel
