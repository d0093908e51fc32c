package app.program.session

import app.domain.DomainModel

/**
 * No current program is offered, but past programs exist.
 */
class PastProgramsAvailableModel : DomainModel
