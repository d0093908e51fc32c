/*
 * Pairs an available program with its PartnerSessions as one domain model.
 */
package app.partner.content

import app.domain.DomainModel
import app.programs.model.AvailableProgramsItem

data class PartnerContentDescriptionDomainModel(
    val program: AvailableProgramsItem.AvailableProgram,
    val sessions: PartnerSessions,
) : DomainModel
