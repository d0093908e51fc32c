/*
 * Domain model that pairs an available program with its optional past and upcoming session groups.
 */
package app.program

import app.domain.DomainModel
import app.program.session.SessionModel
import app.programs.model.AvailableProgramsItem

data class ProgramDescriptionDomainModel(
    val program: AvailableProgramsItem.AvailableProgram,
    val pastSessions: SessionModel? = null,
    val upcomingSessions: SessionModel? = null
) : DomainModel
