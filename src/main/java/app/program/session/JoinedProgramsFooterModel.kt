package app.program.session

import app.domain.DomainModel

/**
 * Footer row closing the joined-sessions section.
 */
class JoinedProgramsFooterModel : DomainModel
