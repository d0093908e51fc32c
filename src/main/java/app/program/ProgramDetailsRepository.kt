package app.program

import io.reactivex.Single

/**
 * A program with its past and upcoming sessions.
 */
interface ProgramDetailsRepository {

    /**
     * isLocal looks the program up by its catalog key instead of its id.
     */
    fun getProgramWithSessions(id: String, isLocal: Boolean): Single<ProgramDescriptionDomainModel>
}
