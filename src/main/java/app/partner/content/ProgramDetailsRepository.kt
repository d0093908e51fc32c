package app.partner.content

import io.reactivex.Single

/**
 * Partner content: the program with its sessions.
 */
interface ProgramDetailsRepository {

    /**
     * refresh loads the program from the backend instead of the cache.
     */
    fun getProgram(id: String, refresh: Boolean): Single<PartnerContentDescriptionDomainModel>
}
