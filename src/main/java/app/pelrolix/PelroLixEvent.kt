package app.pelrolix

import app.program.session.PelroLixDomainModel

/**
 * A session as its details screen shows it: the session, the program it belongs to, the external
 * event page and whether the user takes part.
 */
data class PelroLixEvent(
    val pelroLix: PelroLixDomainModel,
    val programId: String?,
    val programName: String?,
    val externalEventUri: String?,
    val participantId: String?,
    val isJoined: Boolean
)
