package app.program.session

import app.domain.DomainModel

/**
 * Header row of the joined-sessions section.
 */
class JoinedProgramsHeaderModel : DomainModel
