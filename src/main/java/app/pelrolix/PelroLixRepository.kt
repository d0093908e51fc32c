package app.pelrolix

import io.reactivex.Completable
import io.reactivex.Single

/**
 * A program session (pelrolix) and the user's participation in it.
 */
interface PelroLixRepository {

    /**
     * Joins the session; participantId is the user's participation in the program, if any.
     */
    fun joinSession(pelroLixId: String, participantId: String?): Completable

    fun removeParticipant(programParticipantId: String): Completable

    /**
     * external looks the session up by its external key instead of its id.
     */
    fun getSessionEvent(id: String, external: Boolean): Single<PelroLixEvent>
}
