package app.program.session

import app.domain.DomainModel

/**
 * Programs can be joined, though none of the user's sessions is upcoming.
 */
class ProgramsAvailableModel : DomainModel
