package app.programs.list

import app.domain.DomainModel

/**
 * Stands in a page of programs that holds none, so the list shows its empty row.
 */
class EmptyProgramsItem : DomainModel
