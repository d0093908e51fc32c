package app.program.session

import app.domain.DomainModel

/**
 * The sessions of a program, as one item of a list.
 */
data class SessionModel(
    val sessions: List<PelroLixDomainModel>
) : DomainModel
