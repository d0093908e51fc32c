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
) {
    /** The external event page, opened from the session's action (the session mapper's badge). */
    val badge: String? = externalEventUri

    /** Whether the user takes part, so the session can be left rather than joined. */
    val canRegister: Boolean = isJoined

    /** The name of the program the session belongs to. */
    val programCaption: String? = programName

    /** The id of the program the session belongs to (the details screen opens it). */
    val startTime: String? = programId

    /** The user's participant id for the session, used to leave it. */
    val bookmarkedLabel: String? = participantId
}
